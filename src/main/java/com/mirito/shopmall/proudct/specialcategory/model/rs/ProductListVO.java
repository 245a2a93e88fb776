/*
 * One product row inside a shelf category: image, name, SKU id, category id, reference price, add
 * and group flags, and optional ProductSkuVO detail. equals and hashCode use only categoryId and
 * productSkuId. So the same SKU under two categories counts as two distinct items, and changing
 * price, flags or detail never moves an entry in a hash set or map.
 */
package com.mirito.shopmall.proudct.specialcategory.model.rs;

import com.ejiupi2.common.rsbean.ProductSkuVO;

import java.io.Serializable;

public class ProductListVO implements Serializable {

    /**
     * 产品图片
     */
    public String defaultImgUrl;

    /**
     * 产品名字
     */
    public String productName;

    /**
     * SKUID
     */
    public String productSkuId;

    /*类目id*/
    public int categoryId;

    /**
     * 扫码参考价
     */
    public double sellPrice;

    /*是否添加*/
    public boolean isAdd = false;

    public boolean isGroup = false;

    /*产品详细SKU*/
    public ProductSkuVO productSkuVO;

    @Override
    public String toString() {
        return "ProductListVO{" +
                "defaultImgUrl='" + defaultImgUrl + '\'' +
                ", productName='" + productName + '\'' +
                ", productSkuId='" + productSkuId + '\'' +
                ", sellPrice=" + sellPrice +
                ", isAdd=" + isAdd +
                ", productSkuVO=" + productSkuVO +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductListVO that = (ProductListVO) o;

        if (categoryId != that.categoryId) return false;
        // Two null SKU ids count as equal when the categories match.
        return productSkuId != null ? productSkuId.equals(that.productSkuId) : that.productSkuId == null;

    }

    @Override
    public int hashCode() {
        // The hash mixes the same two fields as equals, and a null SKU id adds 0. For example, a
        // null id with category 5 gives 31*0+5 = 5.
        int result = productSkuId != null ? productSkuId.hashCode() : 0;
        result = 31 * result + categoryId;
        return result;
    }
}
