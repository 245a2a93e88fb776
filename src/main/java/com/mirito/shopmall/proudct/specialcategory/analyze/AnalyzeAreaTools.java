/*
 * Builds and sends analytics events for the special-area category screens and the
 * shortcut-purchase screens. Each method fills a string-to-string map of attributes and wraps it
 * in an EvenBaseArg with a fixed source key and event label. It then tags the event with the
 * caller's page id and passes it to YJPAgent.onEvent. The methods keep no shared state, so calls
 * can come in any order. Three of them take their area, category and brand attributes from a
 * SearchProductListReq, using empty strings when the request or its lists are null or empty.
 */
package com.mirito.shopmall.proudct.specialcategory.analyze;

import com.ejiupi2.common.rqbean.SearchProductListReq;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.mirito.shopmall.proudct.specialcategory.model.rs.ProductListVO;
import com.yjp.analytics.EvenBaseArg;
import com.yjp.analytics.YJPAgent;

import java.util.HashMap;

public class AnalyzeAreaTools {

    /**
     * Sends four attributes. A null request gives an empty string for each. A non-null request
     * whose specialAreaId or firstCategoryId is null puts a null value, which HashMap accepts.
     */
    public static void trackCategoryFilter(final SearchProductListReq request, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("AreaId", request == null ? "" : request.specialAreaId);
        map.put("FirstCategoryId", request == null ? "" : request.firstCategoryId);
        // Only the first element is reported. For categoryIds ["12","15"], SecondCategoryId is
        // "12". The null check runs before isEmpty, and isEmpty before get(0), so a missing or
        // empty list never reaches get(0).
        map.put("SecondCategoryId",
                request == null || request.categoryIds == null || request.categoryIds.isEmpty() ? ""
                        : request.categoryIds.get(0));
        map.put("BrandId", request == null || request.brandIds == null || request.brandIds.isEmpty() ? ""
                : request.brandIds.get(0));

        final String fsource = "Area_Category_Filter";
        final String eventName = "\u4e13\u533a\u7c7b\u76ee\u4ea7\u54c1\u8fc7\u6ee4,\u70b9\u51fb\u7c7b\u76ee\u6216\u8005\u54c1\u724c";
        EvenBaseArg arg = new EvenBaseArg(fsource, eventName, map);
        // The page id is set after construction, so every event from this class carries the screen
        // it came from.
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }

    /**
     * The area id and name go into the map as given, with no fallback for null values.
     */
    public static void trackCategoryTab(String areaId, String areaName, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("AreaId", areaId);
        map.put("AreaName", areaName);
        final String fsource = "Area_Category_Tab";
        final String eventName = "\u4e13\u533a\u7c7b\u76ee\u5207\u6362";
        EvenBaseArg arg = new EvenBaseArg(fsource, eventName, map);
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }

    /**
     * Sends the same four request-derived attributes as trackCategoryFilter, plus the SKU that was
     * added. The SKU is stored as given even when the request is null.
     */
    public static void trackCategoryProductAddToCart(SearchProductListReq request, String productSkuId,
            String pageId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("AreaId", request == null ? "" : request.specialAreaId);
        map.put("FirstCategoryId", request == null ? "" : request.firstCategoryId);
        map.put("SecondCategoryId",
                request == null || request.categoryIds == null || request.categoryIds.isEmpty() ? ""
                        : request.categoryIds.get(0));
        map.put("BrandId", request == null || request.brandIds == null || request.brandIds.isEmpty() ? ""
                : request.brandIds.get(0));
        map.put("SkuId", productSkuId);

        final String fsource = "Area_Category_Product_Buy";
        final String eventName = "\u4e13\u533a\u7c7b\u76ee\u4ea7\u54c1\u52a0\u5165\u8d2d\u7269\u8f66";
        EvenBaseArg arg = new EvenBaseArg(fsource, eventName, map);
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }

    /**
     * isFollow is sent as its decimal text, so 1 becomes "1" and 0 becomes "0".
     */
    public static void trackCategoryProductFollow(String productSkuId, int isFollow, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("SkuId", productSkuId);
        map.put("IsFollow", String.valueOf(isFollow));

        final String fsource = "Area_Category_Product_Follow";
        final String eventName = "\u4e13\u533a\u7c7b\u76ee\u4ea7\u54c1\u5173\u6ce8";
        EvenBaseArg arg = new EvenBaseArg(fsource, eventName, map);
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }

    /**
     * Takes the SKU first and the request second, the reverse of trackCategoryProductAddToCart,
     * but builds the same five attributes.
     */
    public static void trackCategoryProductView(String productSkuId, SearchProductListReq request, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("AreaId", request == null ? "" : request.specialAreaId);
        map.put("FirstCategoryId", request == null ? "" : request.firstCategoryId);
        map.put("SecondCategoryId",
                request == null || request.categoryIds == null || request.categoryIds.isEmpty() ? ""
                        : request.categoryIds.get(0));
        map.put("BrandId", request == null || request.brandIds == null || request.brandIds.isEmpty() ? ""
                : request.brandIds.get(0));
        map.put("SkuId", productSkuId);

        final String fsource = "Area_Category_Product_View";
        final String eventName = "\u70b9\u51fb\u4e13\u533a\u7c7b\u76ee\u4ea7\u54c1";
        EvenBaseArg arg = new EvenBaseArg(fsource, eventName, map);
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }

    // ========================== 上货区类目埋点上报 ===========================

    public static final String shortCutRichScanRule = "ShortCut_RichScan_Rule";

    /**
     * Label paired with the shortCutRichScanRule source key above; together they form a key and
     * label pair like those built inside each method.
     */
    public static final String shortCutRichScanRuleLabel = "快捷进货_扫码送红包规则";

    /**
     * 快捷进货类目切换
     */
    public static void trackShortCutCategoryFilter(final ProductListVO productVO, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf turns the category id into text. A null productVO gives an empty string
        // instead.
        map.put("CategoryId", productVO == null ? "" : String.valueOf(productVO.categoryId));

        final String fsource = "ShortCut_CategoryFilter";
        final String eventName = "快捷进货根据类目切换";
        EvenBaseArg arg = new EvenBaseArg(fsource, eventName, map);
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }

    /**
     * 快捷进货产品浏览
     */
    public static void trackShortCutProductView(ProductListVO productVO, PurchaseColumnListVO shopView, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        // Each source is null-checked on its own. With a null shopView, AreaId is empty but SkuId
        // and CategoryId still come from productVO.
        map.put("SkuId", productVO == null ? "" : productVO.productSkuId);
        map.put("AreaId", shopView == null ? "" : shopView.columnId);
        map.put("CategoryId", productVO == null ? "" : String.valueOf(productVO.categoryId));

        final String fsource = "ShortCut_Product_View";
        final String eventName = "进入产品详情";
        EvenBaseArg arg = new EvenBaseArg(fsource, eventName, map);
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }

    /**
     * 快捷进货_扫一扫_扫码结果
     */
    public static void trackRichScanResult(String code, int codeResult, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Code", code);
        // The scan result code is sent as its decimal text, for example 2 becomes "2".
        map.put("CodeResult", String.valueOf(codeResult));

        final String fsource = "ShortCut_RichScan_EventResult";
        final String eventName = "快捷进货_扫一扫_扫码结果";
        EvenBaseArg arg = new EvenBaseArg(fsource, eventName, map);
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }


    /**
     * 快捷进货_扫码_上报点击
     */
    public static void trackRichScanReport(String code, String productName, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Code", code);
        map.put("ProductName", productName);

        final String fsource = "ShortCut_RichScan_Report";
        final String eventName = "快捷进货_扫码_上报点击";
        EvenBaseArg arg = new EvenBaseArg(fsource, eventName, map);
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }


    /**
     * 快捷进货_扫码_上报结果
     */
    public static void trackRichScanReportResult(String code, String productName, int isSuccess, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Code", code);
        map.put("ProductName", productName);
        // The success flag is sent as decimal text alongside the code and product name, for
        // example 1 becomes "1".
        map.put("IsSuccess", String.valueOf(isSuccess));

        final String fsource = "ShortCut_RichScan_ReportResult";
        final String eventName = "快捷进货_扫码_上报结果";
        EvenBaseArg arg = new EvenBaseArg(fsource, eventName, map);
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }
}
