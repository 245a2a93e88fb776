package com.ejiupi2.commonbusiness.common.bean.resp;

import java.io.Serializable;

/**
 * Stand-in for the host's product display flags: which bonus and coupon labels rows show.
 */
public class ProductDisplayVO implements Serializable {

    public boolean displayAvailableBonus;
    public boolean displayUnAvailableBonus;
    public boolean displayUseCoupon;
    public boolean displayNotUseCoupon;
}
