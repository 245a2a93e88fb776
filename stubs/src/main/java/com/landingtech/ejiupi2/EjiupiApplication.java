package com.landingtech.ejiupi2;

import android.app.Application;

import com.landingtech.tools.utils.AppConfig;
import com.mirito.shopmall.proudct.specialcategory.Initializer;
import com.mirito.shopmall.proudct.specialcategory.bundle.Register;
import com.mirito.ydatabase.YDatabase;

/**
 * Stand-in for the host app's Application: sets up the host's settings and cart cache, then loads
 * the module the way the host does (its bundle Register and its Initializer).
 */
public class EjiupiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.init(this);
        YDatabase.init(this);
        new Register("specialcategory");
        new Initializer().onCreate(this);
    }
}
