package com.mirito.shopmall.proudct.specialcategory.model;

import java.io.Serializable;

/**
 * Brand entry in a category filter. Equality and hashing use brandId only, so sets and maps treat
 * entries with the same id as one brand, whatever their selection or image state.
 */
public class BrandAreaVo implements Serializable {
    public String bigImgUrl;// 品牌LOGO大图url
    public String brandId;// 品牌id
    public String brandName;// 品牌名称
    public boolean highlight;// 品牌是否高亮

    public String mediumImgUrl;// 品牌logo中图url

    public String smallImgUrl;// 品牌小图

    public boolean brandSelected;// 该品牌是否被选中

    public boolean isShowArrow = false;     // 是否展示 redWidget 的小箭头

    /**
     * Hashes by brand id only, consistent with {@link #equals(Object)}.
     */
    @Override
    public int hashCode() {
        // Throws NullPointerException when brandId is null, so instances put in hash collections
        // need an id.
        return brandId.hashCode();
    }

    /**
     * Two instances of the exact same class are equal if their brand ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // unequal if different classes
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BrandAreaVo rs = (BrandAreaVo) o;
        // A null brandId on this side throws; a null on the other side gives false.
        return brandId.equals(rs.brandId);
    }

    /**
     * 品牌Id为"-999"表示点击的是全部品牌
     *
     * @return true or false
     */
    public boolean clickAllBrand(String brandId) {
        // Tests the argument, not this object's brandId, and throws if the argument is null.
        return brandId.equals("-999");
    }

    @Override
    public String toString() {
        return "BrandAreaVo{" +
                "bigImgUrl='" + bigImgUrl + '\'' +
                ", brandId='" + brandId + '\'' +
                ", brandName='" + brandName + '\'' +
                ", highlight=" + highlight +
                ", mediumImgUrl='" + mediumImgUrl + '\'' +
                ", smallImgUrl='" + smallImgUrl + '\'' +
                '}';
    }
}
