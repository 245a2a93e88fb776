package com.ejiupi2.common.tools;

import android.content.Context;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.commonbusiness.common.bean.resp.BatchSettingVO;

/**
 * Stand-in for the host's Util_V2: small checks and the visitor's way back to login.
 */
public class Util_V2 {

    /** True for a non-empty string of digits only. */
    public static boolean isNumeric(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** Opens the host's login screen. */
    public static void touristsBackLogin(Context context) {
        EjiupiRouter.getClient(context).build(RouterRules.CI_START_LOGIN_ACTIVITY).navigate();
    }

    /** Whether the app setting allows self pick-up. */
    public static boolean canSelfPick(Context context, BatchSettingVO setting) {
        return setting != null && setting.enableSelfPick;
    }
}
