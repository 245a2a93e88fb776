package com.ejiupi2.common.tools;

import android.content.Context;

import com.landingtech.tools.utils.AppConfig;

/**
 * Stand-in for the host's table of backend addresses: each entry is a path on the backend whose
 * base address is the setting {@code api_base_url}.
 */
public enum ApiUrls {
    获取进货栏目列表("/column/list"),
    获取二级主页类目信息("/category/tree"),
    获取产品列表("/product/list"),
    获取组合商品列表("/product/composite"),
    获取限时惠活动详情("/promotion/detail"),
    根据一批产品id查询产品详情("/product/details"),
    获取推荐产品列表("/product/recommend"),
    获取用户货架产品简要信息("/shelf/list"),
    扫描产品条码("/shelf/scan"),
    添加无sku产品("/shelf/addNoSku"),
    新增到货通知("/product/arrivalNotice"),
    添加商品收藏新("/favorite/add"),
    删除商品收藏新("/favorite/remove"),
    领取优惠券("/coupon/receive"),
    领取店铺优惠券("/coupon/receiveShop"),
    店铺首页推荐优惠券领取("/shop/coupons"),
    /** Stand-in only: the photo upload of the product report. */
    上传文件("/file/upload"),
    /** Stand-in only: a price request for a product. */
    申请价格("/product/applyPrice");

    public static final String KEY_BASE_URL = "api_base_url";
    public static final String DEFAULT_BASE_URL = "http://localhost:8765";

    public final String path;

    ApiUrls(String path) {
        this.path = path;
    }

    /** Base address from the settings plus this entry's path. */
    public String getUrl(Context context) {
        return AppConfig.getPreferences(context).getString(KEY_BASE_URL, DEFAULT_BASE_URL) + path;
    }
}
