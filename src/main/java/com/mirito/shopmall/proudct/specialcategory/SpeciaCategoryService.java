/*
 * Declares the routes this module offers through the router. Each method carries a RouterType that
 * marks it as a METHOD call or an ACTIVITY launch, a RouterImp that names the class serving it,
 * and RouterParam keys for its arguments. The two METHOD routes name SpeciaCategoryServiceImpl.
 * Its methods have the same names and parameter order, and they store each value in a fragment's
 * argument Bundle under the same key used here, so the keys in both places must stay in step. The
 * ACTIVITY routes name either YJPMyShelfActivity or SpecialAreaCategoryActivity.
 */
package com.mirito.shopmall.proudct.specialcategory;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ejiupi.router.RouterCallback;
import com.ejiupi.router.RouterService;
import com.ejiupi.router.annotations.RouterImp;
import com.ejiupi.router.annotations.RouterParam;
import com.ejiupi.router.annotations.RouterType;
import com.ejiupi.router.rule.RuleType;
import com.ejiupi2.common.base.BaseFragment;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.mirito.shopmall.proudct.specialcategory.ui.SpecialAreaCategoryActivity;
import com.mirito.shopmall.proudct.specialcategory.ui.YJPMyShelfActivity;

import java.util.ArrayList;

/**
 * Initializer registers a ServiceStub typed to this interface. Both shelf routes name the same
 * activity and take only a context. The two special-area routes share every parameter key; the
 * by-fragment variant passes a Fragment under the key "context" where the other passes a Context.
 * Callbacks are raw except where a BaseFragment or String result is typed.
 */
public interface SpeciaCategoryService extends RouterService {

    /**
     * 获取赚钱方案分类页面
     *
     * @param callback
     */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = SpeciaCategoryServiceImpl.class)
    void getYJPCategoryFragmentInstance(RouterCallback callback, @RouterParam("YJPCategoryAreaFragment") PurchaseColumnListVO vo,
                                     @RouterParam("HomepageCategoryAreaFragment") String parentFragmentName,
                                        @RouterParam("frist_load_data")boolean frist_load_data);



    /**
     *获取门店分类页面
     * @param callback
     * @param context
     * @param brands
     * @param coupons
     * @param shopId
     */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = SpeciaCategoryServiceImpl.class)
    void getStoreCategoryAreaFragment(RouterCallback<BaseFragment> callback, @RouterParam("context") Context context,
                                      @RouterParam("brands") String brands, @RouterParam("coupons")String coupons,
                                      @RouterParam("shop_id") String shopId);





    /**
     * 我的货架
     *
     * @param callback
     * @param context
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = YJPMyShelfActivity.class)
    void startMyshelfActivity(RouterCallback callback, @RouterParam("context") Context context);


    /**
     * 货架立即进入到专区时，直接调到专区
     *
     * @param callback
     * @param context
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = YJPMyShelfActivity.class)
    void startYJPCategoryAreaFragmentForResult(RouterCallback callback, @RouterParam("context") Context context);

    /**
     * 启动专区二级分类页面
     *
     * @param context        上下文
     * @param columnListVOS  一级分类数据
     * @param column         当前一级分类
     * @param secondCategory 二级分类
     * @param callback       回调
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = SpecialAreaCategoryActivity.class)
    void startSpecialAreaCategoryActivity(RouterCallback<String> callback,
                                          @RouterParam("context") Context context,
                                          @RouterParam("params_special_area_category_purchase_columnvos") ArrayList<PurchaseColumnListVO> columnListVOS,
                                          @RouterParam("params_special_area_category_current_columnid") PurchaseColumnListVO column,
                                          @RouterParam("params_special_area_category_current_category") String secondCategory);


    /**
     * 启动专区二级分类页面
     *
     * @param fragment       上下文
     * @param columnListVOS  一级分类数据
     * @param column         当前一级分类
     * @param secondCategory 二级分类
     * @param callback       回调
     */
    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = SpecialAreaCategoryActivity.class)
    void startSpecialAreaCategoryActivityByFragment(RouterCallback<String> callback,
                                                    @RouterParam("context") Fragment fragment,
                                                    @RouterParam("params_special_area_category_purchase_columnvos") ArrayList<PurchaseColumnListVO> columnListVOS,
                                                    @RouterParam("params_special_area_category_current_columnid") PurchaseColumnListVO column,
                                                    @RouterParam("params_special_area_category_current_category") String secondCategory);


}
