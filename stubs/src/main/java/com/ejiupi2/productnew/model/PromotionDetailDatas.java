package com.ejiupi2.productnew.model;

import com.ejiupi2.common.rsbean.PurchaseColumnListVO;

import java.io.Serializable;

/**
 * Stand-in for the host's promotion-detail screen input, passed to its route as JSON.
 */
public class PromotionDetailDatas implements Serializable {

    public String eventId;
    public int promotionType;
    public String specialAreaId;
    public PurchaseColumnListVO item;

    public static class Builder {
        private final PromotionDetailDatas datas = new PromotionDetailDatas();

        public Builder mEventId(String eventId) {
            datas.eventId = eventId;
            return this;
        }

        public Builder mPromotionType(int promotionType) {
            datas.promotionType = promotionType;
            return this;
        }

        public Builder mSpecialAreaId(String specialAreaId) {
            datas.specialAreaId = specialAreaId;
            return this;
        }

        public Builder mItem(PurchaseColumnListVO item) {
            datas.item = item;
            return this;
        }

        public PromotionDetailDatas build() {
            return datas;
        }
    }
}
