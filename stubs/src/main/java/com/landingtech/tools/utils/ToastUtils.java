package com.landingtech.tools.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the host's toast helper: every method shows a short Toast with the message
 * ({@code a} is the library's obfuscated name of the same call).
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void a(Context context, String msg) {
        show(context, msg);
    }
}
