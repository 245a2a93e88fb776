/*
 * Holds one child category with its own brand list, brand count, display order, images and an
 * isSelected flag that starts false for each instance.
 */
package com.mirito.shopmall.proudct.specialcategory.model;

import java.io.Serializable;
import java.util.List;

public class SonCategorysVO implements Serializable {

    public List<BrandAreaVo> brandList;// 品牌列表
    public int categoryType;// 1为一级类目，2为二级类目
    public int globalBrandCount; // 品牌数量
    public String groupName;// 所属标签
    public String imageUrl;// 标签对应的图片
    public boolean isHighlight;// 默认热点显示
    public int sequence; // 类目出现位置的顺序
    public String smallImageUrl;// 标签对应的小图

    public String sonId;// 类目ID
    public String sonName;// 类目名称
    public boolean isSelected = false;// 该类目是否被选中

    @Override
    public String toString() {
        // Prints groupName under the label zoneName. It includes brandList, which prints each
        // BrandAreaVo through its own toString, but omits isSelected.
        return "SonCategorysVO{" +
                "brandList=" + brandList +
                ", categoryType=" + categoryType +
                ", globalBrandCount=" + globalBrandCount +
                ", zoneName='" + groupName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isHighlight=" + isHighlight +
                ", sequence=" + sequence +
                ", smallImageUrl='" + smallImageUrl + '\'' +
                ", sonId='" + sonId + '\'' +
                ", sonName='" + sonName + '\'' +
                '}';
    }
}
