package com.ejiupi2.person.activity.request;

import android.content.Context;

import com.ejiupi2.common.rqbean.base.RQBase;

/**
 * Stand-in for the host's request with a list payload in {@code datas}.
 */
public class RQDatasBase extends RQBase {
    public Object datas;

    public RQDatasBase(Context context) {
        super(context);
    }
}
