package com.ejiupi2.common.callback;

import java.lang.reflect.Type;

/**
 * Stand-in for the host's typed network callback: the reply is parsed into T, the type argument the
 * subclass gives (e.g. RSBaseDataList&lt;PurchaseColumnListVO&gt;, element type included).
 */
public abstract class BaseModelCallback<T> extends ModelCallback {

    @Override
    public Type getModelType() {
        return typeArgument(getClass(), BaseModelCallback.class);
    }
}
