package com.ejiupi.router;

import java.lang.reflect.Type;

/** Stand-in for the host router's typed route parameter: a query parameter name and its Java type. */
public class ExtendType {
    public final String name;
    public final Type type;

    public ExtendType(String name, Type type) {
        this.name = name;
        this.type = type;
    }
}
