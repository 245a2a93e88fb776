package com.mirito.ydatabase.entity;

/**
 * Stand-in for the host's cart cache row: the quantities of one SKU from one source.
 */
public class ShopCartCache {
    private final int count;
    private final int extraCount;

    public ShopCartCache(int count, int extraCount) {
        this.count = count;
        this.extraCount = extraCount;
    }

    public int getCount() {
        return count;
    }

    public int getExtraCount() {
        return extraCount;
    }
}
