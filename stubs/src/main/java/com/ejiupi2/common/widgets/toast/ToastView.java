package com.ejiupi2.common.widgets.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the host's ToastView: a centred Toast with a custom view (an optional icon above
 * the message on a dark rounded background of an optional width).
 */
public class ToastView {

    private final Context context;
    private final String text;
    private final int duration;
    private int iconRes;
    private int bgWidth;

    private ToastView(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public static ToastView makeText(Context context, String text, int duration) {
        return new ToastView(context, text, duration);
    }

    public ToastView setIcon(int drawableRes) {
        this.iconRes = drawableRes;
        return this;
    }

    public ToastView setBgWidth(int px) {
        this.bgWidth = px;
        return this;
    }

    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        if (bgWidth > 0) {
            box.setMinimumWidth(bgWidth);
        }
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            box.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        box.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Toast toast = Toast.makeText(context, text, duration);
        toast.setView(box);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
