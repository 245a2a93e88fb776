package com.ejiupi2.common.rqbean.base;

import android.content.Context;

/**
 * Stand-in for the host's request with one payload object in {@code data}.
 */
public class RequestParams extends RQBase {
    public Object data;

    public RequestParams(Context context, Object data) {
        super(context);
        this.data = data;
    }
}
