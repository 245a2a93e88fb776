package com.ejiupi2.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.yjp.webpimgloader.ImageLoader;

/**
 * Stand-in for the host's product picture frame: one ImageView filled by the image loader from
 * the SKU's image address.
 */
public class ProductImageLayout extends FrameLayout {
    private final ImageView imageView;

    public ProductImageLayout(Context context) {
        this(context, null);
    }

    public ProductImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the SKU's picture; the two flags (host badges) have nothing to show here. */
    public void setShow(ProductSkuVO sku, boolean showTag, boolean showState) {
        ImageLoader.a().b(sku == null ? null : sku.imgUrl, imageView);
    }
}
