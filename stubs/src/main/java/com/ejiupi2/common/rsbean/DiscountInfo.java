package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * Stand-in for the host's discount bean of a SKU.
 */
public class DiscountInfo implements Serializable {

    /** ApiConstants.PromotionType.type of the promotion the SKU joins (凑单活动 shows the gather icon). */
    public int attendPromotionType;
}
