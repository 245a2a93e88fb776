package com.ejiupi2;

/**
 * Stand-in for the host app's route table: one route string per host screen, a format string
 * where the caller fills in arguments (JSON arguments arrive URL-encoded). The router stand-in
 * tells routes apart by the part before '?', so each is unique.
 */
public class RouterRules {
    /** (URL-encoded JSON List of ProductSkuVO) -> the SKUs go into the cart. */
    public static final String CI_ADD_SHOP_CART = "ejiupi://shopcart/add?skuVOs=%s";
    public static final String CI_GET_COMBINE_PRODUCT_DETAIL_INTENT = "ejiupi://product/combine/intent?data=%s";
    public static final String CI_GET_PRODUCT_DETAIL_INTENT = "ejiupi://product/detail/intent?sku=%s";
    public static final String CI_GET_PROMOTION_DETAIL_INTENT = "ejiupi://promotion/detail/intent?data=%s";
    public static final String CI_GET_SEARCH_PRODUCTS_INTENT = "ejiupi://search/products/intent?data=%s";
    /** (column JSON, category, tab index). */
    public static final String CI_MAIN_GET_SPECIAL_AREA_MAIN_INTENT = "ejiupi://main/specialarea/intent?column=%s&category=%s&tab=%d";
    public static final String CI_MAIN_IS_MAIN_ACTIVITY = "ejiupi://main/isMain";
    public static final String CI_START_CERTIFICATION_FIRST_ACTIVITY = "ejiupi://user/certification";
    public static final String CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY = "ejiupi://product/combine?data=%s";
    public static final String CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT = "ejiupi://product/combine/byFragment?data=%s";
    /** (promotion type, promotion id). */
    public static final String CI_START_FULL_REDUCE_PRODUCT_LIST_NEW_ACTIVITY_TEST = "ejiupi://promotion/fullreduce?type=%d&id=%s";
    /** (ProductDetail JSON, column JSON or ""). */
    public static final String CI_START_PRODUCT_DETAIL_ACTIVITY = "ejiupi://product/detail?sku=%s&column=%s";
    public static final String CI_START_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT = "ejiupi://product/detail/byFragment?sku=%s&column=%s";
    /** (column JSON). */
    public static final String CI_START_SEARCH_ACTIVITY = "ejiupi://search?column=%s";
    public static final String CI_START_SEARCH_PRODUCTS_ACTIVITY = "ejiupi://search/products?data=%s";
    /** (from the cart, ShopVO JSON). */
    public static final String CI_START_STORE_DETAIL_ACTIVITY = "ejiupi://store/detail?fromShopCart=%b&shop=%s";
    /** (voice search source). */
    public static final String CI_START_VOICE_SEARCH_ACTIVITY = "ejiupi://search/voice?source=%s";
    public static final String CI_START_SHOP_CART_ACTIVITY = "ejiupi://shopcart";
    public static final String CI_START_LOGIN_ACTIVITY = "ejiupi://user/login";
}
