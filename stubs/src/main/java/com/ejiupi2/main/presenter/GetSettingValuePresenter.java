package com.ejiupi2.main.presenter;

import android.content.Context;

import com.ejiupi2.common.tools.SPStorage;

/**
 * Stand-in for the host's settings reader: one value of the settings map ({@code value_settings}).
 */
public class GetSettingValuePresenter {
    private final Context context;

    public GetSettingValuePresenter(Context context) {
        this.context = context;
    }

    /** The value stored under key, or null. */
    public String getValueByKey(String key) {
        return (String) SPStorage.getValueSettings(context).get(key);
    }

    /** Keys of the settings map; each value is the constant's own name. */
    public enum SettingValues {
        审核拒绝查看价格描述, 我的类目扫码URL, 扫码提示文案, 未登录查看价格描述, 预售产品标签;

        public final String value;

        SettingValues() {
            value = name();
        }
    }
}
