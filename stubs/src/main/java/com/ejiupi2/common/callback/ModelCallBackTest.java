package com.ejiupi2.common.callback;

import android.content.Context;

/**
 * Stand-in for the host's ModelCallBackTest: a ModelCallback made with the calling screen.
 */
public abstract class ModelCallBackTest extends ModelCallback {

    public ModelCallBackTest(Context context) {
    }
}
