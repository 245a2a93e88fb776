package com.landingtech.tools.utils;

/**
 * Stand-in for the host's StringUtil (the host calls its null-safe helper by the short name a).
 */
public class StringUtil {

    /** null becomes "". */
    public static String a(String s) {
        return s == null ? "" : s;
    }

    public static String getCurrencySymbol() {
        return "¥";
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Same as isEmpty (the host has both names). */
    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }
}
