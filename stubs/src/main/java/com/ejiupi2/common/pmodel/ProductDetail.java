package com.ejiupi2.common.pmodel;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the host's product-detail screen input, passed to its route as JSON.
 */
public class ProductDetail implements Serializable {

    public String skuId;
    public String imgUrl;
    public List<String> imgsUrl;
    public int saleType;
    public String saleId;
    public String saleName;
    public int saleState;
    public boolean saleTimeShow;
    public String startTime;
    public String endTime;
    public boolean enjoyUserLevelDiscount;

    /** Each setter changes the detail being built and returns this builder. */
    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder mSkuId(String skuId) {
            detail.skuId = skuId;
            return this;
        }

        public Builder mImgUrl(String imgUrl) {
            detail.imgUrl = imgUrl;
            return this;
        }

        public Builder imgsUrl(List<String> imgsUrl) {
            detail.imgsUrl = imgsUrl;
            return this;
        }

        public Builder mSaleType(int saleType) {
            detail.saleType = saleType;
            return this;
        }

        public Builder mSaleId(String saleId) {
            detail.saleId = saleId;
            return this;
        }

        public Builder mSaleName(String saleName) {
            detail.saleName = saleName;
            return this;
        }

        public Builder mSaleState(int saleState) {
            detail.saleState = saleState;
            return this;
        }

        public Builder mSaleTimeShow(boolean saleTimeShow) {
            detail.saleTimeShow = saleTimeShow;
            return this;
        }

        public Builder mStartTime(String startTime) {
            detail.startTime = startTime;
            return this;
        }

        public Builder mEndTime(String endTime) {
            detail.endTime = endTime;
            return this;
        }

        public Builder enjoyUserLevelDiscount(boolean enjoy) {
            detail.enjoyUserLevelDiscount = enjoy;
            return this;
        }

        public ProductDetail build() {
            return detail;
        }
    }
}
