package com.ejiupi2.common.rqbean;

import android.content.Context;

import com.ejiupi2.common.rqbean.base.RQBase;

/**
 * Stand-in for the host's timed-offer detail request: {@code data} is the activity id.
 */
public class RQEventDetail extends RQBase {
    public String data;

    public RQEventDetail(Context context) {
        super(context);
    }
}
