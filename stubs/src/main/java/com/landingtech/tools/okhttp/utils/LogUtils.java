package com.landingtech.tools.okhttp.utils;

import android.util.Log;

/**
 * Stand-in for the host's network log helper (obfuscated name {@code a}): a debug log line.
 */
public class LogUtils {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
