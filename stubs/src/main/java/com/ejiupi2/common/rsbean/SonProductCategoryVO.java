package com.ejiupi2.common.rsbean;

/**
 * Stand-in for the host's sub-category bean; only its promotion category type is used.
 */
public class SonProductCategoryVO {

    public enum PromotionCategoryType {
        组合特价(3);

        public final int type;

        PromotionCategoryType(int type) {
            this.type = type;
        }
    }
}
