package com.ejiupi2.common.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ejiupi2.commonbusiness.common.bean.resp.BatchSettingVO;
import com.ejiupi2.commonbusiness.common.bean.resp.ProductDisplayVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landingtech.tools.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's stored user state: login type, audit state, the settings map and the app
 * setting object, read from the host's settings.
 */
public class SPStorage {
    private static final Gson GSON = new Gson();

    /** The app setting ({@code app_setting} JSON); without display flags every label is shown. */
    public static BatchSettingVO getAppSetting(Context context) {
        BatchSettingVO setting = GSON.fromJson(read(context, "app_setting"), BatchSettingVO.class);
        if (setting.productDisplay == null) {
            ProductDisplayVO display = new ProductDisplayVO();
            display.displayAvailableBonus = true;
            display.displayUnAvailableBonus = true;
            display.displayUseCoupon = true;
            display.displayNotUseCoupon = true;
            setting.productDisplay = display;
        }
        return setting;
    }

    /** {@code login_type}; 2 (logged in) when unset. */
    public static int getLoginType(Context context) {
        return AppConfig.getPreferences(context).getInt("login_type", 2);
    }

    /** {@code user_state}; 1 (启用) when unset. */
    public static int getUserState() {
        return AppConfig.getInstance().getPreferences().getInt("user_state", 1);
    }

    /** The key to value map stored as a JSON object under {@code value_settings}. */
    public static Map getValueSettings(Context context) {
        return GSON.fromJson(read(context, "value_settings"), new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    private static String read(Context context, String key) {
        SharedPreferences prefs = AppConfig.getPreferences(context);
        String json = prefs.getString(key, null);
        return TextUtils.isEmpty(json) ? "{}" : json;
    }
}
