/*
 * Holds one special-area category as public fields, with its brands and child categories nested as
 * lists, plus an isSelected flag for the UI.
 */
package com.mirito.shopmall.proudct.specialcategory.model;

import java.io.Serializable;
import java.util.List;

public class QueryCategoryAreaVo implements Serializable {

    public String categoryId;// 类目ID
    public int categoryType;// 1为一级类目，2为二级类目
    public int defaultShowNum;// 默认显示个数
    public String groupName;// 所属标签
    public String imageUrl;// 标签对应的中图
    public boolean isHighlight;// 默认热点显示
    public String name;//类目名称
    public int sequenceNo;//商品分类显示排列序号
    public String smallImageUrl;//标签对应的小图

    public List<BrandAreaVo> brandList;
    public List<SonCategorysVO> sonCategorys;//下级类目
    public String specialAreaId;// 专区ID
    /**
     * Each new instance starts unselected; nothing in this class changes it.
     */
    public boolean isSelected = false;// 该类目是否被选中

    @Override
    public String toString() {
        // Prints groupName under the label zoneName and leaves out brandList, sonCategorys,
        // specialAreaId and isSelected.
        return "QueryCategoryAreaVo{" +
                "categoryId='" + categoryId + '\'' +
                ", categoryType=" + categoryType +
                ", defaultShowNum=" + defaultShowNum +
                ", zoneName='" + groupName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isHighlight=" + isHighlight +
                ", name='" + name + '\'' +
                ", sequenceNo=" + sequenceNo +
                ", smallImageUrl='" + smallImageUrl + '\'' +
                '}';
    }
}
