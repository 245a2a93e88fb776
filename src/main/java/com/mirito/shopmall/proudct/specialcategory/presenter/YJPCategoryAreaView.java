/*
 * Declares the callbacks the category-area presenter drives: the zone list, empty and loading
 * states, product pages, paging control and limited-time event detail.
 */
package com.mirito.shopmall.proudct.specialcategory.presenter;

import android.support.annotation.StringRes;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.RSEventDetail;
import com.ejiupi2.person.mvpview.MvpView;
import com.mirito.shopmall.proudct.specialcategory.model.QueryCategoryAreaVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The integer codes given to onEmptyViewShow and onEventDetailFaild are 1, 3 and 4 for network,
 * service error and service exception, plus 2 for an event reply without data.
 */
public interface YJPCategoryAreaView extends MvpView {
    /**
     * 二级目录下所有专区
     *
     * @param data
     */
    void onGetSecondPageCategoryResult(List<QueryCategoryAreaVo> data);

    /**
     * @param type
     * @param message
     */
    void onEmptyViewShow(int type, @StringRes int message);

    /**
     * 获得产品结果，并刷新
     *
     * @param totalCount
     * @param list
     */
    void onGetProductDetailsResult(int totalCount, ArrayList<ProductSkuVO> list);

    /**
     * 获得限时惠活动详情
     *
     * @param data
     */
    void onEventDetail(RSEventDetail data);

    /**
     * 获取限时惠活动详情失败
     *
     * @param errorReason
     */
    void onEventDetailFaild(int errorReason);

    /**
     * 阻止加载下一页(还有下一页</ br> /设置页码 +  1)
     *
     * @param totalPage
     */
    void onLoadNextPageData(int totalPage, boolean isCombine, String categoryId);

    /**
     * The presenter only ever passes true here, after each non-empty product or composite page.
     */
    void setRecyclerLoadMore(boolean loadMore);
}
