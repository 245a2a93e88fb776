package com.ejiupi2.common.widgets.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the host's arrival-notice toast: tells the user the arrival notice is subscribed.
 */
public class ProductNotifyToast {

    private static final String MESSAGE = "订阅成功，商品到货后将第一时间通知您";

    private final Toast toast;

    private ProductNotifyToast(Toast toast) {
        this.toast = toast;
    }

    /** {@code duration} as in Toast (0 short, 1 long). */
    public static ProductNotifyToast makeText(Context context, int duration) {
        return new ProductNotifyToast(Toast.makeText(context, MESSAGE, duration));
    }

    public void show() {
        toast.show();
    }
}
