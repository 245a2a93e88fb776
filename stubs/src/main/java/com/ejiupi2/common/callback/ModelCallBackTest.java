package com.ejiupi2.common.callback;

import android.content.Context;

import com.ejiupi2.common.rsbean.base.RSBase;

/**
 * Stand-in for the host's ModelCallBackTest: a ModelCallback made with the calling screen, whose
 * every failure (no network, a refusal, an exception) comes to the one failure path onSericeExp.
 */
public abstract class ModelCallBackTest extends ModelCallback {

    public ModelCallBackTest(Context context) {
    }

    @Override
    public void failed(int code, Exception e, RSBase rs) {
        onSericeExp(e != null ? e : new Exception(rs != null ? rs.desc : "failure " + code));
    }
}
