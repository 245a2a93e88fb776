package com.ejiupi2.commonbusiness.common.bean.resp;

import java.io.Serializable;

/**
 * Stand-in for the host's app setting object (stored as JSON in the settings).
 */
public class BatchSettingVO implements Serializable {

    public boolean enableScanMyShelfGiftBonus;
    public boolean enableSelfPick;
    public ProductDisplayVO productDisplay;
}
