package com.ejiupi2.productnew.model;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;

import java.io.Serializable;

/**
 * Stand-in for the host's composite-product-detail screen input, passed to its route as JSON.
 */
public class CombineDetailDatas implements Serializable {

    public String promotionId;
    public String specialAreaId;
    public PurchaseColumnListVO specialData;

    public static class Builder {
        private final CombineDetailDatas datas = new CombineDetailDatas();

        public Builder mPromotionId(String promotionId) {
            datas.promotionId = promotionId;
            return this;
        }

        public Builder mSpecialAreaId(String specialAreaId) {
            datas.specialAreaId = specialAreaId;
            return this;
        }

        public Builder mSpecialData(PurchaseColumnListVO specialData) {
            datas.specialData = specialData;
            return this;
        }

        public CombineDetailDatas build() {
            return datas;
        }
    }
}
