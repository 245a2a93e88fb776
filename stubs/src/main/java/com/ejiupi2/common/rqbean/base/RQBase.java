package com.ejiupi2.common.rqbean.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.landingtech.tools.utils.AppConfig;

/**
 * Stand-in for the host's request base: every request carries the user and city from the settings
 * ({@code user_id}, default "1001"; {@code city_id}, default "701").
 */
public class RQBase {
    public String userId;
    public String cityId;

    public RQBase(Context context) {
        SharedPreferences prefs = AppConfig.getPreferences(context);
        userId = prefs.getString("user_id", "1001");
        cityId = prefs.getString("city_id", "701");
    }
}
