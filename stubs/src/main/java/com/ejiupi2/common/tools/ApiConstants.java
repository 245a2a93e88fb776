package com.ejiupi2.common.tools;

/**
 * Stand-in for the host's ApiConstants: the enums whose int values the backend and the module share.
 */
public class ApiConstants {

    public enum LoginType {
        未登录(0), 游客(1);

        public final int loginType;

        LoginType(int loginType) {
            this.loginType = loginType;
        }
    }

    public enum UserAuditState {
        启用(1);

        public final int state;

        UserAuditState(int state) {
            this.state = state;
        }
    }

    public enum ProductSaleMode {
        合作(1), 经销商(2), 包销产品(3);

        public final int model;

        ProductSaleMode(int model) {
            this.model = model;
        }
    }

    public enum ProductType {
        普通商品(1), 组合商品(2), 限时惠商品(3);

        public final int type;

        ProductType(int type) {
            this.type = type;
        }
    }

    public enum ProductState {
        上架(1), 下架(2);

        public final int state;

        ProductState(int state) {
            this.state = state;
        }
    }

    /** 缺货 = 0; any other value (有货 = 1) is in stock. */
    public enum StockState {
        缺货(0), 有货(1);

        public final int state;

        StockState(int state) {
            this.state = state;
        }
    }

    public enum PromotionType {
        所有类型(0), 组合产品(1), 限时惠(2), 凑单活动(3), 利润产品(4), 赚钱精选(5), 订单满减(6), 订单满赠(7);

        public final int type;

        PromotionType(int type) {
            this.type = type;
        }
    }

    public enum ProductCategoryType {
        赚钱推荐(1), 今日优惠(2), 我的货架(3);

        public final int type;

        ProductCategoryType(int type) {
            this.type = type;
        }
    }

    public enum CategoryType {
        组合产品(5);

        public final int type;

        CategoryType(int type) {
            this.type = type;
        }
    }

    public enum MyShelfState {
        有对应SKU成功加入我的货架(1), 有产品信息无对应SKU(2), 无对应产品信息需要用户申请(3), 产品无sku且已经添加(4), 该产品无法加入货架(5);

        public final int type;

        MyShelfState(int type) {
            this.type = type;
        }
    }

    public enum BannerType {
        领优惠券(1), 类目(2), 活动(3), 实名认证(4), 链接(5), 产品(6), 专区(7), 产品关键字(8), 店铺首页(9);

        public final int type;

        BannerType(int type) {
            this.type = type;
        }

        /** The constant with this type, or null when none has it. */
        public static BannerType getType(int type) {
            for (BannerType t : values()) {
                if (t.type == type) {
                    return t;
                }
            }
            return null;
        }
    }

    public enum FavoriteProductType {
        普通(1), 独家包销(2);

        public final int type;

        FavoriteProductType(int type) {
            this.type = type;
        }
    }
}
