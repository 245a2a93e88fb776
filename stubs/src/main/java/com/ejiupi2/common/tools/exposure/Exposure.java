package com.ejiupi2.common.tools.exposure;

import com.ejiupi2.common.rsbean.ProductSkuVO;

import java.util.HashMap;

/**
 * Stand-in for the host's Exposure: one product shown in a list, as reported to analytics.
 */
public class Exposure {

    public final int index;
    public final boolean isRecommend;
    public final ProductSkuVO product;
    public String specialAreaName;
    public String productCategoryName;
    public String brandName;

    public Exposure(int index, boolean isRecommend, ProductSkuVO product) {
        this.index = index;
        this.isRecommend = isRecommend;
        this.product = product;
    }

    /** The event parameters of this exposure. */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(index));
        map.put("isRecommend", String.valueOf(isRecommend));
        if (product != null) {
            map.put("productSkuId", String.valueOf(product.productSkuId));
            map.put("productName", String.valueOf(product.productName));
        }
        map.put("specialAreaName", String.valueOf(specialAreaName));
        map.put("productCategoryName", String.valueOf(productCategoryName));
        map.put("brandName", String.valueOf(brandName));
        return map;
    }
}
