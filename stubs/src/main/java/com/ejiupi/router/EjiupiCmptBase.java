package com.ejiupi.router;

import android.app.Application;

/** Stand-in for the host router's component base: a module's start-up hook. */
public abstract class EjiupiCmptBase {

    public abstract void onCreate(Application app);

    /** The component's id: the package name of the given class. */
    protected String getId(Class cls) {
        String name = cls.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(0, dot);
    }
}
