package com.ejiupi2.common.rqbean.base;

import android.content.Context;

/**
 * Stand-in for the host's request with a typed payload in {@code data}.
 */
public class RQDatas<T> extends RQBase {
    public T data;

    public RQDatas(Context context, T data) {
        super(context);
        this.data = data;
    }
}
