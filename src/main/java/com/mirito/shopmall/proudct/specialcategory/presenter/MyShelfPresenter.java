/*
 * Loads shelf data through three separate requests. loadShelf fetches per-category shelf
 * summaries, queryProductDetails fetches details for a batch of SKU ids, and loadRecommendList
 * fetches a page of recommended products. The first two wrap the request in the view's loading
 * indicator, pass results to MyShelfView only while mView is set, and map failures to showError
 * codes 1, 3 and 4. loadRecommendList does not touch the view; it reports only to the listener
 * passed in as its argument.
 */
package com.mirito.shopmall.proudct.specialcategory.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ejiupi2.common.callback.YJPModelCallback;
import com.ejiupi2.common.rqbean.MyShelfDetailsVO;
import com.ejiupi2.common.rqbean.base.RQDataPage;
import com.ejiupi2.common.rqbean.base.RQDatas;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.RSQueryProductList;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.person.presenter.BasePresenter;
import com.ejiupi2.productnew.model.RecommendListBean;
import com.landingtech.ejiupi2.R;
import com.mirito.shopmall.proudct.specialcategory.model.rs.RSMyShelfProductList;

import java.util.List;

import okhttp3.Request;

public class MyShelfPresenter extends BasePresenter<MyShelfView> {

    public void loadShelf(Context context, String specialAreaId) {
        MyShelfDetailsVO rqMyShelfProductList = new MyShelfDetailsVO();
        // An empty or null id leaves specialAreaId at the request object's default. Text that is
        // not a number, such as "abc", makes Long.valueOf throw NumberFormatException out of
        // loadShelf before any request is sent.
        if (!TextUtils.isEmpty(specialAreaId)) {
            rqMyShelfProductList.specialAreaId = Long.valueOf(specialAreaId);
        }
        RequestParams rq = new RequestParams(context, rqMyShelfProductList);

        ApiUtils.post(context, ApiUrls.获取用户货架产品简要信息.getUrl(context), rq,
                new YJPModelCallback<RSMyShelfProductList>() {
                    @Override
                    public void success(RSBase rs) {
                        onShelfLoaded((RSMyShelfProductList) rs);
                    }

                    @Override
                    public void before(Request request) {
                        super.before(request);
                        if (mView != null) {
                            mView.onShowLoding();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (mView != null) {
                            mView.onHideLoding();
                        }
                    }

                    public void onShelfLoaded(RSMyShelfProductList rs) {
                        // A null response or null data is dropped without calling showError.
                        if (mView != null && rs != null && rs.data != null) {
                            mView.showShelfProducts(rs.data);
                        }
                    }

                    @Override
                    public void onNetworknotvalide() {
                        if (mView != null) {
                            mView.showError(1, R.string.nonetwork_v2);
                        }
                    }

                    @Override
                    public void onSericeErr(RSBase rs) {
                        if (mView != null) {
                            mView.showError(3, R.string.servicerr_v2);
                        }
                    }

                    @Override
                    public void onSericeExp(Exception exp) {
                        if (mView != null) {
                            mView.showError(4, R.string.serviceexp_v2);
                        }
                    }
                });
    }

    /**
     * Shows the loading state before the request and hides it after, as loadShelf does.
     */
    public void queryProductDetails(Context context, List<Long> skuIds) {
        // The id list is sent as given, with no check for null, empty or duplicate ids.
        RQDatas<List<Long>> rqDatas = new RQDatas<>(context, skuIds);
        ApiUtils.post(context, ApiUrls.根据一批产品id查询产品详情.getUrl(context), rqDatas,
                new YJPModelCallback<RSQueryProductList>() {
                    @Override
                    public void success(RSBase rs) {
                        onProductsLoaded((RSQueryProductList) rs);
                    }

                    @Override
                    public void before(Request request) {
                        super.before(request);
                        if (mView != null) {
                            mView.onShowLoding();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (mView != null) {
                            mView.onHideLoding();
                        }
                    }

                    public void onProductsLoaded(RSQueryProductList rs) {
                        // Unlike onShelfLoaded, this does not check rs.data, so showProducts can
                        // receive null and must handle it.
                        if (mView != null && rs != null) {
                            mView.showProducts(rs.data);
                        }
                    }

                    @Override
                    public void onNetworknotvalide() {
                        if (mView != null) {
                            mView.showError(1, R.string.nonetwork_v2);
                        }
                    }

                    @Override
                    public void onSericeErr(RSBase rs) {
                        if (mView != null) {
                            mView.showError(3, R.string.servicerr_v2);
                        }
                    }

                    @Override
                    public void onSericeExp(Exception exp) {
                        if (mView != null) {
                            mView.showError(4, R.string.serviceexp_v2);
                        }
                    }
                });
    }

    /**
     * page and pageSize are passed to RQDataPage in swapped order, as (pageSize, page). For
     * example, page 2 with pageSize 20 builds RQDataPage(context, 20, 2). The specialAreaId stays
     * a String here, while loadShelf parses it to Long.
     */
    public void loadRecommendList(int recommendTarget, String specialAreaId, int page, int pageSize, final OnRecommendProductListListener listener, Context context) {
        RQDataPage<RecommendListBean> rqPage = new RQDataPage<>(context, pageSize, page);
        rqPage.data  = new RecommendListBean();
        rqPage.data.recommendTarget = recommendTarget;
        rqPage.data.specialAreaId = specialAreaId;
        ApiUtils.post(context, ApiUrls.获取推荐产品列表.getUrl(context), rqPage,
                new YJPModelCallback<RSQueryProductList>() {
                    @Override
                    public void success(RSBase rs) {
                        onRecommendLoaded((RSQueryProductList) rs);
                    }

                    public void onRecommendLoaded(RSQueryProductList rs) {
                        // listener is used without a null check, so a null listener throws
                        // NullPointerException when the response arrives. There is no mView check
                        // and no loading indicator on this path.
                        listener.onSuccess(rs);
                    }

                    @Override
                    public void failed(int code, Exception e, RSBase rs) {
                        // Only the code reaches the listener; the exception and the response body
                        // are dropped.
                        listener.onFailed(code);
                    }
                });

    }

    private OnRecommendProductListListener listener;

    public void setOnRecommendProductListListener(OnRecommendProductListListener l) {
        listener = l;
    }

    /**
     * The callback for loadRecommendList. onSuccess gets the raw response, and onFailed gets only
     * the code passed to failed.
     */
    public interface OnRecommendProductListListener {
        void onSuccess(RSQueryProductList rs);

        void onFailed(int errorCode);
    }
}
