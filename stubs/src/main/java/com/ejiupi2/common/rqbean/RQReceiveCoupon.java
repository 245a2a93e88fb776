package com.ejiupi2.common.rqbean;

import android.content.Context;

import com.ejiupi2.common.rqbean.base.RQBase;

/**
 * Stand-in for the host's coupon request: {@code data} is the coupon template id.
 */
public class RQReceiveCoupon extends RQBase {
    public String data;

    public RQReceiveCoupon(Context context, String data) {
        super(context);
        this.data = data;
    }
}
