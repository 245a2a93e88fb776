package com.ejiupi.router;

import java.lang.reflect.ParameterizedType;

/**
 * Stand-in for the host router's service stub: an anonymous {@code new ServiceStub<Service>() {}}
 * names a module id and, by its type argument, the service interface.
 */
public abstract class ServiceStub<T> {

    public abstract String initModule();

    /** The service interface T, read from the anonymous subclass's generic superclass. */
    Class<?> serviceInterface() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<?>) type.getActualTypeArguments()[0];
    }
}
