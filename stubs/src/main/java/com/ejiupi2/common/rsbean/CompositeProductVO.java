package com.ejiupi2.common.rsbean;

import java.io.Serializable;

/**
 * Stand-in for the host's composite (bundle) product bean; ProductSkuVO(CompositeProductVO) turns it into a row.
 */
public class CompositeProductVO implements Serializable {

    public String activityId;
    public String name;
    public String imgUrl;
    public double price;
    public double originalPrice;
    public String saleUnit;
    public int canSellStoreCount;
}
