/*
 * Fetches data for a special-category area screen and pushes it to the YJPCategoryAreaView held in
 * mView. It loads the zone list for a second-level page, a paged product list, a paged
 * composite-product list and a limited-time event detail. Each load posts a request through
 * ApiUtils and handles the reply in an anonymous or inner callback. Every callback checks mView
 * for null before calling it, and otherwise does nothing. Product loads read the on-sale switch
 * from the listener set by setOnSaleModelListener, and read the zone id from the caller's
 * IOnLoadListener.
 */
package com.mirito.shopmall.proudct.specialcategory.presenter;

import android.content.Context;

import com.ejiupi2.common.callback.BaseModelCallback;
import com.ejiupi2.common.callback.YJPModelCallback;
import com.ejiupi2.common.rqbean.RQEventDetail;
import com.ejiupi2.common.rqbean.RQQueryCompositeProducts;
import com.ejiupi2.common.rqbean.SearchProductListReq;
import com.ejiupi2.common.rqbean.base.RQDataPage;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.CompositeProductVO;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.RSEventDetail;
import com.ejiupi2.common.rsbean.RSQueryProductList;
import com.ejiupi2.common.rsbean.SonProductCategoryVO;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.rsbean.base.RSBaseDataList;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.person.presenter.BasePresenter;
import com.landingtech.tools.okhttp.request.RequestCall;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.model.RSQueryCategoryArea;
import com.mirito.shopmall.proudct.specialcategory.model.rq.RQCategory;
import com.mirito.shopmall.proudct.specialcategory.ui.YJPCategoryAreaFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;

public class YJPCategoryAreaPresenter extends BasePresenter<YJPCategoryAreaView> {


    /**
     * Source of the on-sale switch read by adjustSaleModes; while it is null, product searches are
     * treated as not on sale. It must be set before loadProductList for the switch to take effect.
     */
    private YJPCategoryAreaFragment.OnSaleModelListener saleModelListener;

    //次级目录下的专区
    public void loadSecondPageCategory(final Context context, String shopId, String zoneId) {
        // The request body carries the shop and zone ids; success casts the reply to
        // RSQueryCategoryArea.
        RQCategory rqCategory = new RQCategory(shopId, zoneId);
        RequestParams params = new RequestParams(context, rqCategory);
        String url = ApiUrls.获取二级主页类目信息.getUrl(context);
        ApiUtils.post(context, url, params, new YJPModelCallback<RSQueryCategoryArea>() {

            @Override
            public void success(RSBase response) {
                handleCategoryArea((RSQueryCategoryArea) response);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                // This loading indicator is paired with onHideLoding in onAfter below.
                if (mView != null)
                    mView.onShowLoding();
            }

            public void handleCategoryArea(RSQueryCategoryArea rsQueryCategoryArea) {
                // A missing view, response or data list ends the call silently, so the view gets
                // neither a result nor an empty view in that case.
                if (mView == null || rsQueryCategoryArea == null || rsQueryCategoryArea.data == null)
                    return;
                mView.onGetSecondPageCategoryResult(rsQueryCategoryArea.data);
            }

            @Override
            public void onNetworknotvalide() {
                if (mView != null) {
                    // Codes 1, 3 and 4 passed here match the errorReason values that
                    // getErrorMessage maps to the same three strings.
                    mView.onEmptyViewShow(1, R.string.nonetwork_v2);
                }
            }

            @Override
            public void onSericeErr(RSBase response) {
                if (mView != null) {
                    mView.onEmptyViewShow(3, R.string.servicerr_v2);
                }
            }

            @Override
            public void onSericeExp(Exception e) {
                if (mView != null) {
                    mView.onEmptyViewShow(4, R.string.serviceexp_v2);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (mView != null) {
                    mView.onHideLoding();
                }
            }
        });
    }

    /**
     * Lets callers of loadProductList supply the zone id sent as specialAreaId, and lets both
     * product loaders report failure; either method accepts null for it.
     */
    public interface IOnLoadListener {
        String getZoneId();//获得专区id

        void onLoadFailed();//加载失败
    }

    /**
     * Adds or removes the 酒批配送 mode according to the on-sale switch. Examples: on sale with [x]
     * gives [x, 酒批配送]; on sale with null gives a one-element array; off sale with [x, 酒批配送] gives
     * [x]; off sale with only 酒批配送 gives null. When no change is needed, the same array is
     * returned.
     */
    private Integer[] adjustSaleModes(Integer[] searchModes) {
        boolean onSale = saleModelListener != null && saleModelListener.isOnSale();
        Integer[] newSaleModes;
        if (searchModes == null) {
            if (onSale) {
                newSaleModes = new Integer[]{SearchProductListReq.SaleModel.酒批配送.model};
            } else {
                newSaleModes = null;
            }
        } else if (onSale) {
            if (Arrays.asList(searchModes).contains(SearchProductListReq.SaleModel.酒批配送.model)) {
                newSaleModes = searchModes;
            } else {
                newSaleModes = new Integer[searchModes.length + 1];
                System.arraycopy(searchModes, 0, newSaleModes, 0, searchModes.length);
                newSaleModes[searchModes.length] = SearchProductListReq.SaleModel.酒批配送.model;
            }
        } else {
            // This path drops duplicate modes and does not keep the original order of the
            // remaining ones.
            Set<Integer> models = new HashSet<>(Arrays.asList(searchModes));
            if (models.contains(SearchProductListReq.SaleModel.酒批配送.model)) {
                models.remove(SearchProductListReq.SaleModel.酒批配送.model);
                if (models.isEmpty()) {
                    newSaleModes = null;
                } else {
                    newSaleModes = models.toArray(new Integer[0]);
                }
            } else {
                newSaleModes = searchModes;
            }
        }
        return newSaleModes;
    }

    public void loadProductList(final Context context, SearchProductListReq req, int size, int pageIndex, IOnLoadListener listener) {
        String productUrl = ApiUrls.获取产品列表.getUrl(context);
        // An unresolved URL aborts before any request is made: the loading view is hidden and the
        // listener is told of failure.
        if (!productUrl.startsWith("http")) {
            if (mView != null)
                mView.onHideLoding();
            if (listener != null)
                listener.onLoadFailed();
            return;
        }
        // req is updated in place, so a caller reusing it for later pages keeps the filled-in
        // searchSource; running adjustSaleModes again on it leaves the modes unchanged.
        if (req.searchSource == null) {
            req.searchSource = SearchProductListReq.SearchSource.产品搜索.source;
        }
        req.searchModes = adjustSaleModes(req.searchModes);
        // Without a listener the zone filter is set to null rather than kept from an earlier call.
        req.specialAreaId = listener != null ? listener.getZoneId() : null;
        // RQDataPage wraps req with the page index and size, so paging is driven wholly by the
        // caller's pageIndex.
        ApiUtils.post(context, productUrl, new RQDataPage(context, pageIndex, size, req), new YJPModelCallback<RSQueryProductList>() {

            @Override
            public void success(RSBase response) {
                handleProductList((RSQueryProductList) response);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                if (mView != null)
                    mView.onShowLoding();
            }

            public void handleProductList(RSQueryProductList data) {
                if (mView == null)
                    return;
                // An empty page goes to the view as a result first (an empty first page shows the
                // no-data view), then reports totalPages with isCombine false and no category, so
                // the view can stop paging.
                if (data.data == null || data.data.isEmpty()) {
                    mView.onGetProductDetailsResult(data.totalCount, data.data);
                    mView.onLoadNextPageData(data.totalPages, false, null);
                } else {
                    for (ProductSkuVO aData : data.data) {
                        // Price and display fields are derived on each item before the view
                        // receives the list.
                        aData.updatePriceData();
                        aData.updateShow();
                        // Plain products use their own SKU id as sourceId; 限时惠 ones use their
                        // promotion id, as addProduct stores them; composite ones use the activity
                        // id instead.
                        aData.sourceId = aData.getPromotionType() == ApiConstants.PromotionType.限时惠.type
                                ? aData.getPromotionId() : aData.productSkuId;
                        // Every item from this endpoint is typed as an ordinary product, including
                        // 限时惠 ones, which differ only in sourceId.
                        aData.productType = ApiConstants.ProductType.普通商品.type;
                    }
                    mView.onGetProductDetailsResult(data.totalCount, data.data);
                    // Paging stays enabled after each non-empty page; the view is told to stop
                    // only through onLoadNextPageData on an empty one.
                    mView.setRecyclerLoadMore(true);
                }
            }

            @Override
            public void onNetworknotvalide() {
                // Failures here only notify the listener, with no empty view or toast, and nothing
                // happens without a listener; onAfter still hides the loading view.
                if (listener != null)
                    listener.onLoadFailed();
            }

            @Override
            public void onSericeErr(RSBase response) {
                if (listener != null)
                    listener.onLoadFailed();
            }

            @Override
            public void onSericeExp(Exception e) {
                if (listener != null)
                    listener.onLoadFailed();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (mView != null)
                    mView.onHideLoding();
            }
        });
    }

    /**
     * Pages through the composite products of one category, converting each into a ProductSkuVO so
     * the view receives them through the same onGetProductDetailsResult call as ordinary products.
     */
    public void loadCompositeProducts(final Context context, final int pageIndex, int size, final String categoryId, final IOnLoadListener listener) {
        RQQueryCompositeProducts data = new RQQueryCompositeProducts(context);
        data.categoryId = categoryId;
        data.currentPage = pageIndex;
        data.pageSize = size;
        // BaseModelCallback delivers every error to the single failed method; this loader never
        // calls onShowLoding or onHideLoding.
        ApiUtils.post(context, ApiUrls.获取组合商品列表.getUrl(context), data, new BaseModelCallback<RSBaseDataList<CompositeProductVO>>() {

            @Override
            public void success(RSBase response) {
                handleCompositeProducts((RSBaseDataList<CompositeProductVO>) response);
            }

            public void handleCompositeProducts(RSBaseDataList<CompositeProductVO> data) {
                if (mView == null)
                    return;
                if (data.data == null || data.data.isEmpty()) {
                    // Composite lists pass isCombine true and the categoryId so the view knows
                    // which list ran out.
                    mView.onLoadNextPageData(data.totalPages, true, categoryId);
                } else {
                    ArrayList<ProductSkuVO> dataVO = new ArrayList<>();
                    ProductSkuVO productSkuVO;
                    for (CompositeProductVO vo : data.data) {
                        productSkuVO = new ProductSkuVO(vo);
                        productSkuVO.updatePriceData();
                        productSkuVO.updateShow();
                        // Each converted item is tagged 组合特价 for sale and typed as a composite
                        // product.
                        productSkuVO.setActiveTypeForSale(SonProductCategoryVO.PromotionCategoryType.组合特价.type);
                        productSkuVO.productType = ApiConstants.ProductType.组合商品.type;
                        productSkuVO.sourceId = vo.activityId;
                        dataVO.add(productSkuVO);

                    }
                    mView.onGetProductDetailsResult(data.totalCount, dataVO);
                    mView.setRecyclerLoadMore(true);
                }
            }

            @Override
            public void failed(int errorReason, Exception e, RSBase response) {
                // A toast appears only when both the view and the listener are present; with no
                // listener, a failure is dropped entirely.
                if (mView == null || listener == null)
                    return;
                listener.onLoadFailed();
                String errorMessage = getErrorMessage(context, errorReason, response);
                ToastUtils.a(context, errorMessage);
            }
        });
    }

    /**
     * Turns a failed callback's errorReason into text: 1 means no network, 4 a service exception,
     * and 3 uses the server's own desc. Any other code yields an empty message. Code 3 reads
     * response, so the response must be non-null in that case.
     */
    private String getErrorMessage(Context context, int errorReason, RSBase response) {
        String errorMessage = "";
        if (errorReason == 1) {
            errorMessage = context.getResources().getString(R.string.nonetwork_v2);
        } else if (errorReason == 4) {
            errorMessage = context.getResources().getString(R.string.serviceexp_v2);
        } else if (errorReason == 3) {
            errorMessage = response.desc;
        }
        return errorMessage;
    }


    /**
     * Returns the posted call, or null when the URL is unresolved. In that case the view receives
     * failure code 3 and no request is made, so callers must check the result for null.
     */
    public RequestCall requestEventDetail(Context context, String activeId) {
        String url = ApiUrls.获取限时惠活动详情.getUrl(context);
        if (!url.startsWith("http")) {
            if (mView != null)
                mView.onEventDetailFaild(3);
            return null;
        }
        RQEventDetail rq = new RQEventDetail(context);
        rq.data = activeId;
        return ApiUtils.post(context, url, rq, new DetailCallback());
    }

    /**
     * Non-static so that it can reach mView; its private constructor keeps creation inside this
     * presenter.
     */
    class DetailCallback extends YJPModelCallback<RSEventDetail> {

        private DetailCallback() {
        }

        @Override
        public void success(RSBase response) {
            handleEventDetail((RSEventDetail) response);
        }

        /**
         * Left empty without calling super, so this request shows no loading indicator.
         */
        @Override
        public void before(Request request) {
        }

        public void handleEventDetail(RSEventDetail data) {
            if (mView == null)
                return;
            // A successful reply without data is reported as failure code 2, alongside the
            // transport codes passed on by failed.
            if (data.data != null) {
                mView.onEventDetail(data);
            } else {
                mView.onEventDetailFaild(2);
            }
        }

        @Override
        public void failed(int errorReason, Exception e, RSBase response) {
            if (mView == null)
                return;
            // errorReason is forwarded unchanged, so the view sees the transport codes as well as
            // 2 and the URL case 3 produced in this class.
            mView.onEventDetailFaild(errorReason);
        }
    }

    /**
     * Later calls replace the listener and affect only requests built afterwards.
     */
    public void setOnSaleModelListener(YJPCategoryAreaFragment.OnSaleModelListener onSaleModelListener) {
        this.saleModelListener = onSaleModelListener;
    }
}
