/*
 * One shelf category as it comes back from the server: its product rows, a state code, and bonus
 * and scan-count figures. getShelfState turns the numeric state into the name of a matching
 * ApiConstants.MyShelfState constant. updateShopCart and getHaveNoDetailsCount both walk
 * productList and split its entries by whether productSkuVO is null. productList must be set
 * before either walker runs, or size() throws NullPointerException.
 */
package com.mirito.shopmall.proudct.specialcategory.model.rs;

import com.ejiupi2.common.tools.ApiConstants;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MyShelfProductListVO implements Serializable {

    /**
     * //类目ID
     */
    public int categoryId;

    /**
     * //类目名称
     */
    public String categoryName;

    /*产品信息列表*/
    public List<ProductListVO> productList;

    /**
     * 当前类目状态，取值见 ApiConstants.MyShelfState
     */
    public int state;

    /**
     * 奖金
     */
    public BigDecimal bonusAmount;

    /**
     * 剩余扫码次数
     */
    public int remainScanCount;

    /**
     * 类目扫码成功，该类目可得的奖金总额
     */
    public BigDecimal ruleBonusAmount;

    /**
     * 每个该条码商品扫描次数
     */
    public int ruleScanCount;

    //是否选中
    public boolean isSelected = false;

    @Override
    public String toString() {
        return "MyShelfProductListVO{" +
                "categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", productList=" + productList +
                ", state=" + state +
                ", bonusAmount=" + bonusAmount +
                ", remainScanCount=" + remainScanCount +
                ", ruleBonusAmount=" + ruleBonusAmount +
                ", ruleScanCount=" + ruleScanCount +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * 获取扫码结果状态
     */
    public String getShelfState() {
        String shelfState;
        // The state is checked against three constants' type values in turn. Any other value,
        // including a code these checks do not list, falls through to the name of 有对应SKU成功加入我的货架.
        if (state == ApiConstants.MyShelfState.产品无sku且已经添加.type) {
            shelfState = ApiConstants.MyShelfState.产品无sku且已经添加.name();
        } else if (state == ApiConstants.MyShelfState.有产品信息无对应SKU.type) {
            shelfState = ApiConstants.MyShelfState.有产品信息无对应SKU.name();
        } else if (state == ApiConstants.MyShelfState.该产品无法加入货架.type) {
            shelfState = ApiConstants.MyShelfState.该产品无法加入货架.name();
        } else {
            shelfState = ApiConstants.MyShelfState.有对应SKU成功加入我的货架.name();
        }

        return shelfState;
    }

    /**
     * 更新购物车
     */
    public void updateShopCart() {
        // Entries without a productSkuVO (those getHaveNoDetailsCount counts) are skipped.
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).productSkuVO != null) {
                // Only entries that hold SKU detail are refreshed, through
                // ProductSkuVO.updateShow.
                productList.get(i).productSkuVO.updateShow();
            }
        }
    }

    /**
     * 获取没有详情的数量
     */
    public int getHaveNoDetailsCount() {
        int haveNoDetailsCount = 0;
        // Counts entries whose productSkuVO is null. For example, four rows where one lacks an SKU
        // give 1, and an empty list gives 0. Together with updateShopCart, this splits the list
        // into refreshed and counted entries.
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).productSkuVO == null) {
                haveNoDetailsCount++;
            }
        }
        return haveNoDetailsCount;
    }



}
