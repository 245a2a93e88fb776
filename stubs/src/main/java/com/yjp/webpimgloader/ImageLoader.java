package com.yjp.webpimgloader;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * Stand-in for the host's image loader (obfuscated names as called: a() the instance, b(url, view)
 * display): no download; the view gets a plain grey placeholder and keeps the URL as its tag.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader a() {
        return INSTANCE;
    }

    public void b(String url, ImageView view) {
        view.setImageDrawable(new ColorDrawable(0xFFDDDDDD));
        view.setTag(url);
    }
}
