package com.ejiupi2.common.callback;

import com.ejiupi2.common.rsbean.base.RSBase;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * Stand-in for the host's network callback. ApiUtils calls, on the main thread, before(request),
 * then success(rs) or failed(code, e, rs), then after(). Failure codes: 1 no network, 3 the server
 * answered success=false, 4 an exception.
 */
public abstract class ModelCallback {

    /** The class the reply is parsed into. */
    protected Class<?> getModleClass() {
        return RSBase.class;
    }

    /** The full type the reply is parsed into (used by ApiUtils). */
    public Type getModelType() {
        return getModleClass();
    }

    public void before(Request request) {
    }

    public void after() {
    }

    public void success(RSBase rs) {
        onSuccess(rs);
    }

    /** The common failure path that the three named failures come from. */
    public void failed(int code, Exception e, RSBase rs) {
        if (code == 1) {
            onNetworknotvalide();
        } else if (code == 3) {
            onSericeErr(rs);
        } else {
            onSericeExp(e);
        }
    }

    public void onSuccess(RSBase rs) {
    }

    public void onNetworknotvalide() {
    }

    public void onSericeErr(RSBase rs) {
    }

    public void onSericeExp(Exception e) {
    }

    /** The type argument that the subclass chain of {@code c} gives to the generic class {@code base}. */
    static Type typeArgument(Class<?> c, Class<?> base) {
        while (c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : RSBase.class;
    }
}
