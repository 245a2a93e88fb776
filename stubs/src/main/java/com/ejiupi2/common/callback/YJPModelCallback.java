package com.ejiupi2.common.callback;

import java.lang.reflect.Type;

/**
 * Stand-in for the host's typed network callback with an onAfter() hook: the reply is parsed into
 * T, and onAfter() runs after every outcome.
 */
public abstract class YJPModelCallback<T> extends ModelCallback {

    @Override
    public Type getModelType() {
        return typeArgument(getClass(), YJPModelCallback.class);
    }

    @Override
    public void after() {
        onAfter();
    }

    public void onAfter() {
    }
}
