package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * Stand-in for the host's coupon bean, the reply data of receiving a coupon.
 */
public class CouponVO implements Serializable {

    public String couponId;
    public String couponTemplateId;
    public double amount;
    public String couponDesc;
}
