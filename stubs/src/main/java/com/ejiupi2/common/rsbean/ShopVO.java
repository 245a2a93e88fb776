package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * Stand-in for the host's shop bean, passed to the shop home route as JSON.
 */
public class ShopVO implements Serializable {

    public String shopId;
    public String shopName;

    public ShopVO() {
    }

    public ShopVO(String shopId, String shopName) {
        this.shopId = shopId;
        this.shopName = shopName;
    }
}
