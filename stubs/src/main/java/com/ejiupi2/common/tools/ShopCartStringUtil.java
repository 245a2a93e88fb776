package com.ejiupi2.common.tools;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Stand-in for the host's ShopCartStringUtil: route arguments as URL-encoded JSON, and price texts.
 */
public class ShopCartStringUtil {

    /** Gson JSON of the object, URL-encoded as UTF-8 so it can sit inside a route. */
    public static String getUTF8Json(Object o) {
        String json = new Gson().toJson(o);
        try {
            return URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "¥" and the price with two decimals, e.g. "¥12.50". */
    public static String getShowPriceStr(double price) {
        return String.format(Locale.US, "¥%.2f", price);
    }
}
