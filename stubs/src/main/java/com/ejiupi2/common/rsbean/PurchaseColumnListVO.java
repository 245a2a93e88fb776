package com.ejiupi2.common.rsbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's purchase column (special area) bean. The host keeps the columns it loaded;
 * getItem looks one up among them.
 */
public class PurchaseColumnListVO implements Serializable {

    private static final List<PurchaseColumnListVO> ITEMS = new ArrayList<>();

    public String columnId;
    public String columnName;
    /** SkipType.type; App_Page columns open in the app. */
    public Integer skipType;
    public boolean expandCategory;
    public String childCategoryId;
    public String brandId;
    /** Coupon hint shown in the cart bar. */
    public String couponTips;

    /** Replaces the columns the host holds (the host calls it after loading them). */
    public static synchronized void setItems(List<PurchaseColumnListVO> items) {
        ITEMS.clear();
        if (items != null) {
            ITEMS.addAll(items);
        }
    }

    /** The held column with this id, or null. */
    public static synchronized PurchaseColumnListVO getItem(String columnId) {
        for (PurchaseColumnListVO item : ITEMS) {
            if (item.columnId != null && item.columnId.equals(columnId)) {
                return item;
            }
        }
        return null;
    }

    public enum SkipType {
        App_Page(1);

        public final int type;

        SkipType(int type) {
            this.type = type;
        }
    }
}
