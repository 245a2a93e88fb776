package com.landingtech.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the host's AppConfig singleton: keeps the application context and gives access to
 * the host's settings (SharedPreferences "ejiupi2_settings").
 */
public class AppConfig {
    public static final String PREFS_NAME = "ejiupi2_settings";
    private static AppConfig instance;
    private final Context context;

    private AppConfig(Context context) {
        this.context = context;
    }

    /** Called by the host application once at start. */
    public static void init(Context context) {
        instance = new AppConfig(context.getApplicationContext());
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /** The host's settings, for the given context. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return getPreferences(context);
    }

    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
