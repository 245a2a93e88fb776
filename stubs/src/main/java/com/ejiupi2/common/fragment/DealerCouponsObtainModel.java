package com.ejiupi2.common.fragment;

import java.io.Serializable;

/**
 * Stand-in for the host's shop coupon bean (a coupon a shop offers on its home page).
 */
public class DealerCouponsObtainModel implements Serializable {

    public String promotionId;
    public double amount;
    public String couponDesc;
    public String couponUseDesc;
    public boolean alreadyReceived;
    /** Coupons left to receive. */
    public int surplusCount;
}
