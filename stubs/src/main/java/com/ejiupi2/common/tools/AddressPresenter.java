package com.ejiupi2.common.tools;

import android.app.Activity;
import android.content.SharedPreferences;

import com.landingtech.tools.utils.AppConfig;

/**
 * Stand-in for the host's address change check. The host sets the setting {@code address_changed}
 * when the delivery address changes; a screen asks once whether it still has to reload for it.
 */
public class AddressPresenter {
    public static final String KEY_ADDRESS_CHANGED = "address_changed";

    /** True once after an address change (the flag is then cleared), false otherwise. */
    public static boolean isNotRefreshAfterAddressChange(Activity activity) {
        SharedPreferences prefs = AppConfig.getPreferences(activity);
        if (!prefs.getBoolean(KEY_ADDRESS_CHANGED, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_ADDRESS_CHANGED, false).apply();
        return true;
    }
}
