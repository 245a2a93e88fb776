/*
 * Serializable pair of a shop id and a zone id, set in the constructor; both fields stay public
 * and can be changed later.
 */
package com.mirito.shopmall.proudct.specialcategory.model.rq;

import java.io.Serializable;

public class RQCategory implements Serializable {
    public String shopId;// 客户Id
    public String zoneId;// 配送Ｉｄ

    public RQCategory(String shopId, String zoneId) {
        this.shopId = shopId;
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        return "RQCategory{" +
                "shopId='" + shopId + '\'' +
                ", zoneId='" + zoneId + '\'' +
                '}';
    }
}
