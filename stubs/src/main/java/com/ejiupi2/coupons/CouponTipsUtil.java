package com.ejiupi2.coupons;

import android.content.Context;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;

/**
 * Stand-in for the host's CouponTipsUtil: the coupon hint of a column.
 */
public class CouponTipsUtil {

    /** The column's couponTips, or "" when there is no column or tip. */
    public static CharSequence getCouponTips(Context context, PurchaseColumnListVO column) {
        if (column == null || column.couponTips == null) {
            return "";
        }
        return column.couponTips;
    }
}
