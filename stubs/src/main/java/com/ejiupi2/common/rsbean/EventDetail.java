package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * Stand-in for the host's timed-offer (限时惠) detail bean.
 */
public class EventDetail implements Serializable {

    public String activityId;
    public String name;
    /** ApiConstants.PromotionType.type. */
    public int promotionType;
    public int state;
    public boolean showCountdownTime;
    public String beginDate;
    public String endDate;
    public boolean enjoyUserLevelDiscount;
}
