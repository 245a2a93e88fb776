package com.lantarix.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for the host's price formatting tools.
 */
public class Tools {

    /** Up to two decimals without trailing zeros, e.g. 12.5 -> "12.5", 3.0 -> "3". */
    public static String formatDouble(double value) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    /** A price split for display into "¥" + integer part and the decimal part. */
    public static class DisplayPrice {
        public double price;
        /** "¥" and the integer digits, e.g. "¥12". */
        public String priceIntStr;
        /** The point and the decimals, e.g. ".50"; "" when no decimals are shown. */
        public String priceLastStr;

        /**
         * Splits the price; lastLength is the length of the decimal part with its point (3 gives
         * ".50"), the price being rounded to that many decimals.
         */
        public static DisplayPrice parse(double price, int lastLength) {
            DisplayPrice p = new DisplayPrice();
            p.price = price;
            int decimals = Math.max(0, lastLength - 1);
            String text = BigDecimal.valueOf(price).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
            int dot = text.indexOf('.');
            p.priceIntStr = "¥" + (dot < 0 ? text : text.substring(0, dot));
            p.priceLastStr = dot < 0 ? "" : text.substring(dot);
            return p;
        }

        /** True when there is no price to show (0 or less). */
        public boolean isGone() {
            return price <= 0;
        }
    }
}
