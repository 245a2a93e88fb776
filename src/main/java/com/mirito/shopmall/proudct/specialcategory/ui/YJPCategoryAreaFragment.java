/*
 * A category-area screen for a column: it loads the column's category tree through the presenter,
 * lets the user narrow products by group, child category and brand, and pages through the results.
 * Every filter change edits one shared SearchProductListReq and the currentPage counter before
 * asking the presenter for a page, and results return through the listener callbacks. That request
 * object is assigned only in loadProductsByFilters, so group, child, brand, refresh and paging
 * calls rely on that callback having run first. Product taps route to a combination detail, a
 * timed-sale detail (after an async event lookup) or a plain product detail.
 */
package com.mirito.shopmall.proudct.specialcategory.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.base.BaseFragment;
import com.ejiupi2.common.pmodel.ProductDetail;
import com.ejiupi2.common.rqbean.SearchProductListReq;
import com.ejiupi2.common.rsbean.EventDetail;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.RSEventDetail;
import com.ejiupi2.common.tools.AddressPresenter;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.productnew.model.CombineDetailDatas;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.analyze.AnalyzeAreaTools;
import com.mirito.shopmall.proudct.specialcategory.model.BrandAreaVo;
import com.mirito.shopmall.proudct.specialcategory.model.QueryCategoryAreaVo;
import com.mirito.shopmall.proudct.specialcategory.model.SonCategorysVO;
import com.mirito.shopmall.proudct.specialcategory.presenter.YJPCategoryAreaPresenter;
import com.mirito.shopmall.proudct.specialcategory.presenter.YJPCategoryAreaView;
import com.mirito.shopmall.proudct.specialcategory.viewmodel.YJPCategoryAreaFragmentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 具名专区类目页fragment
 */
public class YJPCategoryAreaFragment extends BaseFragment implements YJPCategoryAreaPresenter.IOnLoadListener,
        YJPCategoryAreaView, YJPCategoryAreaFragmentView.IGroupOnItemOnclick {
    /**
     * Bundle keys read in initView: the column item is stored as a Serializable under key, the
     * home or shelf category id under HOME_PAGE_CATEGORY, and the first-load flag under
     * FRIST_LOAD_DATA, which defaults to false.
     */
    public static final String key = "YJPCategoryAreaFragment";
    public static final String HOME_PAGE_CATEGORY = "HomepageCategoryAreaFragment";
    public static final String FRIST_LOAD_DATA = "frist_load_data";
    /**
     * Request code matched in onActivityResult; the list is reloaded only when the result is
     * RESULT_OK and the request code equals this value.
     */
    public static final int BACK_SHOP_CART = 153;
    protected YJPCategoryAreaPresenter yjpCategoryAreaPresenter;
    protected YJPCategoryAreaFragmentView yjpCategoryAreaFragmentView;
    protected View view;
    PurchaseColumnListVO item;
    /**
     * One-based page number shared by every product request. Filter changes and refresh reset it
     * to 1, paging raises it, and a failed load lowers it again but never below 1.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private SearchProductListReq searchProductListReq;//产品搜索
    /**
     * Set true only by onLastLoadMore, which makes onShowLoding hide the progress dialog instead
     * of showing it. Group, child and brand clicks set it back to false.
     */
    private boolean isLoadProduct = false;
    /**
     * The last tapped product, kept so that onEventDetail can build the detail once the
     * asynchronous event request answers.
     */
    private ProductSkuVO productSkuVO;
    /**
     * Becomes true in loadProductsByFilters. Visibility and activity-result handling then re-query
     * products instead of reloading the category tree.
     */
    protected boolean isLoadCategory = false;//是否已经加载类目
    private String categoryId;//首页或者货架头部类目Id
    /**
     * Handed to the presenter inside initView, so setOnSaleModelListener only takes effect if it
     * is called before the view is created.
     */
    private OnSaleModelListener mSaleModelListener;
    protected boolean isFristLoadData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and the same view is returned if onCreateView runs again.
        // initView still runs on every onViewCreated and builds a fresh presenter and view helper
        // around it.
        if (view == null) {
            view = inflater.inflate(R.layout.specialcategory_activity_my_shelf_area_b, container, false);
        }
        return view;
    }

    /**
     * 在onCreate中获取view并不一定完整，应该在onViewCreated中去获取view
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must come first because it reads isFristLoadData and creates the presenter that
        // reload uses.
        initView();
        if (isFristLoadData) {//首页切换页面需要新进去需要重新加载一次数据，我的货架不需要
            reload();
            if (yjpCategoryAreaFragmentView != null) {
                yjpCategoryAreaFragmentView.refreshPriceBar();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When AddressPresenter.isNotRefreshAfterAddressChange returns true, the column is fetched
        // again by its columnId, the categories are reloaded and the view gets the refreshed
        // column. Otherwise only the product list is redrawn.
        if (AddressPresenter.isNotRefreshAfterAddressChange(getActivity())) {
            if (item != null) {
                item = PurchaseColumnListVO.getItem(item.columnId);
            }
            reload();
            if (yjpCategoryAreaFragmentView != null) {
                yjpCategoryAreaFragmentView.setColumn(item);
            }
        } else if (yjpCategoryAreaFragmentView != null) {
            yjpCategoryAreaFragmentView.refreshProducts();
        }
        if (yjpCategoryAreaFragmentView != null) {
            yjpCategoryAreaFragmentView.firstExposure();
            yjpCategoryAreaFragmentView.refreshPriceBar();
        }
    }

    public void reload() {
        if (yjpCategoryAreaPresenter != null) {
            // Passes an empty string as the column id when no item was supplied. The category list
            // comes back through onGetSecondPageCategoryResult.
            yjpCategoryAreaPresenter.loadSecondPageCategory(getActivity(), null, item == null ? "" : item.columnId);
        }
    }

    @Override
    protected boolean isNeedPageAgent() {
        return false;
    }

    @Override
    protected void initView() {
        // Arguments are read before the presenter and view helper are built, because the helper is
        // constructed with the item taken from the bundle.
        super.init(view, "专区类目");
        Bundle bundle = getArguments();
        if (bundle != null) {
            item = (PurchaseColumnListVO) bundle.getSerializable(key);
            categoryId = bundle.getString(HOME_PAGE_CATEGORY);
            isFristLoadData = bundle.getBoolean(FRIST_LOAD_DATA, false);
        }
        yjpCategoryAreaPresenter = new YJPCategoryAreaPresenter();
        yjpCategoryAreaPresenter.attach(this);
        yjpCategoryAreaPresenter.setOnSaleModelListener(mSaleModelListener);
        yjpCategoryAreaFragmentView = new YJPCategoryAreaFragmentView(getActivity(), view, item);
        yjpCategoryAreaFragmentView.setListener(this);
        yjpCategoryAreaFragmentView.setItemClickListener(this);
    }

    @Override
    public void onGetSecondPageCategoryResult(List<QueryCategoryAreaVo> categorlyList) {
        // A null or empty category list leaves the view unchanged. Otherwise the categories go to
        // the view with categoryId and the item's childCategoryId and brandId, or with empty
        // strings for the last two when there is no item.
        if (categorlyList != null && !categorlyList.isEmpty()) {
            yjpCategoryAreaFragmentView.setCategories(categorlyList, categoryId, item != null ? item.childCategoryId : "",
                    item != null ? item.brandId : "");
        }

    }


    @Override
    public void onEmptyViewShow(int type, @StringRes int resId) {
        // Type 1 shows the no-data view with no message. Every other type passes the given string
        // resource.
        if (type == 1) {
            setNoDataViewShow(type, null, 0);
        } else {
            setNoDataViewShow(type, resId, 0);
        }
    }

    @Override
    public void onEventDetail(RSEventDetail rsEventDetail) {
        // productSkuVO is stored by onProductItemOnClick before requestEventDetail, so this builds
        // the detail for the product tapped last. With no event data, the detail opens without any
        // sale fields. The second route argument is empty here, unlike the plain-product path,
        // which passes the serialized item.
        if (productSkuVO != null) {
            // Any event fields are only added to the builder after the basic sku and image fields
            // are set, so a missing data object still yields a valid detail.
            EventDetail eventDetail = rsEventDetail.data;
            ProductDetail.Builder builder = new ProductDetail.Builder()
                    .mSkuId(productSkuVO.productSkuId)
                    .mImgUrl(productSkuVO.imgUrl)
                    .imgsUrl(productSkuVO.imgsUrl);
            if (eventDetail != null) {
                builder.mSaleType(eventDetail.promotionType)
                        .mSaleId(eventDetail.activityId)
                        .mSaleName(eventDetail.name)
                        .mSaleState(eventDetail.state)
                        .mSaleTimeShow(eventDetail.showCountdownTime)
                        .mStartTime(eventDetail.beginDate)
                        .mEndTime(eventDetail.endDate)
                        .enjoyUserLevelDiscount(eventDetail.enjoyUserLevelDiscount);
            }
            ProductDetail productDeitaiParm = builder
                    .build();
            String jsonParm = ShopCartStringUtil.getUTF8Json(productDeitaiParm);
            EjiupiRouter.getClient(this).build(String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT, jsonParm, "")).navigate();
        }
    }

    @Override
    public void onEventDetailFaild(int errorCode) {

    }

    @Override
    public void onShowLoding() {
        // During a last-page load this actively hides the dialog, so a spinner does not cover the
        // list while it appends.
        if (!isLoadProduct) {
            setProgersssDialogVisible(true);
        } else {
            setProgersssDialogVisible(false);
        }
    }

    @Override
    public void onHideLoding() {
        setProgersssDialogVisible(false);
    }

    @Override
    public void onGroupClick(List<QueryCategoryAreaVo> categoryList, int groupPosition, boolean isExpand) {
        // A group click starts a fresh search at page 1 for that first-level category. It clears
        // the child category ids, brands and group id, so no earlier child or brand choice carries
        // over.
        isLoadProduct = false;
        QueryCategoryAreaVo groupDataItem = categoryList.get(groupPosition);
        currentPage = 1;
        searchProductListReq.firstCategoryId = groupDataItem.categoryId;
        searchProductListReq.categoryIds = null;
        searchProductListReq.brandIds = null;//清空品牌
        searchProductListReq.categoryGroupId = null;
        // seeBizUserShelf is true only for the 我的货架 category type. isSeeBizUserShelf later reports
        // this flag.
        searchProductListReq.seeBizUserShelf = groupDataItem.categoryType == ApiConstants.ProductCategoryType.我的货架.type;//判断是否加载到货架数据
        searchProductListReq.searchSource = yjpCategoryAreaFragmentView.getSearchSource(groupDataItem.categoryType);
        //增加赚钱推荐时筛选条件传推制搜索引擎searchModes=[3]
        if (groupDataItem.categoryType == ApiConstants.ProductCategoryType.赚钱推荐.type) {
            searchProductListReq.searchModes = new Integer[]{3};
        } else {
            searchProductListReq.searchModes = null;
        }
        // Tracking runs after every request field is updated, so the analytics event records the
        // new filter.
        AnalyzeAreaTools.trackCategoryFilter(searchProductListReq, "Area_Category");
        yjpCategoryAreaFragmentView.clearSonSelection(groupDataItem);
        yjpCategoryAreaFragmentView.showCategoryBrands(groupDataItem);
        yjpCategoryAreaPresenter.loadProductList(getActivity(), searchProductListReq, pageSize, currentPage, this);
    }

    @Override
    public void onChildClick(List<QueryCategoryAreaVo> categoryList, int groupPosition, int childPosition) {
        // A child click keeps the group's first category and the search source rules, but always
        // drops any brand filter.
        isLoadProduct = false;
        currentPage = 1;
        QueryCategoryAreaVo groupDataItem = categoryList.get(groupPosition);
        SonCategorysVO bean = groupDataItem.sonCategorys.get(childPosition);
        searchProductListReq.brandIds = null;

        searchProductListReq.categoryIds = null;
        if (groupDataItem.categoryType == ApiConstants.ProductCategoryType.今日优惠.type) {//今日优惠推荐选类目的时候 需要传groupId
            searchProductListReq.categoryGroupId = bean.sonId;
        } else {//普通正常走
            searchProductListReq.categoryGroupId = null;
            // When sonId is empty, categoryIds stays null and the search covers the whole first
            // category. For example, a child with sonId "12" sends categoryIds ["12"].
            if (!StringUtil.isEmpty(bean.sonId)) {//普通条件搜索
                List<String> ids = new ArrayList<>();
                ids.add(bean.sonId);
                searchProductListReq.categoryIds = ids;//二级类目商品id
            }
        }
        searchProductListReq.firstCategoryId = groupDataItem.categoryId;
        searchProductListReq.seeBizUserShelf = groupDataItem.categoryType == ApiConstants.ProductCategoryType.我的货架.type;//判断是否加载到货架数据
        searchProductListReq.searchSource = yjpCategoryAreaFragmentView.getSearchSource(groupDataItem.categoryType);
        //增加赚钱推荐时筛选条件传推制搜索引擎searchModes=[3]
        if (groupDataItem.categoryType == ApiConstants.ProductCategoryType.赚钱推荐.type) {
            searchProductListReq.searchModes = new Integer[]{3};
        } else {
            searchProductListReq.searchModes = null;
        }
        AnalyzeAreaTools.trackCategoryFilter(searchProductListReq, "Area_Category");
        yjpCategoryAreaFragmentView.selectSonCategory(bean);
        //判断是否是组合产品
        if (groupDataItem.sonCategorys.get(childPosition).categoryType == ApiConstants.CategoryType.组合产品.type) {
            yjpCategoryAreaPresenter.loadCompositeProducts(getActivity(), currentPage, pageSize, groupDataItem.categoryId, this);
            yjpCategoryAreaFragmentView.hideBrandContainer();
        } else {
            yjpCategoryAreaPresenter.loadProductList(getActivity(), searchProductListReq, pageSize, currentPage, this);
        }
    }

    @Override
    public void foldingVisible(List<BrandAreaVo> brandGridDatas, BrandAreaVo model) {
        yjpCategoryAreaFragmentView.showFolding(brandGridDatas, model);
    }

    @Override
    public void onProductItemOnClick(ProductSkuVO productModel) {
        hideInputWindow();
        // Stored before the null check, so a null tap clears the remembered product and a later
        // onEventDetail does nothing.
        productSkuVO = productModel;
        if (productModel != null) {
            AnalyzeAreaTools.trackCategoryProductView(productModel.productSkuId, searchProductListReq, "Area_Category");
            int promotionType = productModel.getPromotionType();
            // The promotion type picks the route. Combination products open their own detail with
            // the column data, timed-sale products wait for event details, and everything else
            // opens the plain product detail straight away.
            if (promotionType == ApiConstants.PromotionType.组合产品.type) {
                CombineDetailDatas data = new CombineDetailDatas.Builder()
                        .mPromotionId(productModel.getPromotionId())
                        .mSpecialData(item)
                        .build();
                EjiupiRouter.getClient(this).build(String.format(RouterRules.CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT,
                        ShopCartStringUtil.getUTF8Json(data))).navigate();
            } else if (promotionType == ApiConstants.PromotionType.限时惠.type) {
                // The detail screen opens later, in onEventDetail. If the request fails,
                // onEventDetailFaild does nothing, so the tap has no visible effect.
                yjpCategoryAreaPresenter.requestEventDetail(getContext(), productModel.getPromotionId());
            } else {
                ProductDetail productDeitaiParm = new ProductDetail.Builder()
                        .mSkuId(productModel.productSkuId)
                        .mImgUrl(productModel.imgUrl)
                        .imgsUrl(productModel.imgsUrl)
                        .build();
                String jsonParm = ShopCartStringUtil.getUTF8Json(productDeitaiParm);
                // The plain path passes the serialized column item as the second route argument,
                // while the timed-sale path passes an empty string.
                String specialZone = ShopCartStringUtil.getUTF8Json(item);
                EjiupiRouter.getClient(this).build(String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY_BY_FRAGMENT, jsonParm, specialZone)).navigate();
            }
        }
    }

    @Override
    public void onBrandChecked(BrandAreaVo model) {
        // Brand selection keeps the current category fields and only replaces brandIds before
        // reloading page 1.
        isLoadProduct = false;
        hideInputWindow();
        currentPage = 1;
        yjpCategoryAreaFragmentView.filterByBrand(model.brandName);
        List<String> ids = new ArrayList<>();
        ids.add(model.brandId);
        // When clickAllBrand returns true for this brandId, the brand filter is removed. Otherwise
        // the search is limited to this one brand.
        if (model.clickAllBrand(model.brandId)) {//清空品牌条件
            searchProductListReq.brandIds = null;
        } else {
            searchProductListReq.brandIds = ids;
        }
        AnalyzeAreaTools.trackCategoryFilter(searchProductListReq, "Area_Category");
        yjpCategoryAreaPresenter.loadProductList(getActivity(), searchProductListReq, pageSize, currentPage, this);
    }

    /**
     * 加载产品回调
     *
     * @param totalCount
     * @param productList
     */
    @Override
    public void onGetProductDetailsResult(int totalCount, ArrayList<ProductSkuVO> productList) {
        // The empty state is shown only for page 1. An empty later page leaves the list already
        // shown in place.
        if (currentPage == 1 && (productList == null || productList.isEmpty())) {
            setNoDataViewShow(2, "暂时没有数据", R.drawable.ic2_emptylist);
        } else {
            setNoDataViewVisible(false);
        }
        if (productList != null && !productList.isEmpty()) {
            yjpCategoryAreaFragmentView.setProducts(totalCount, productList, currentPage);
        }
        // Runs on every result, including an empty one, so the refresh indicator never stays on
        // after a reply.
        yjpCategoryAreaFragmentView.stopRefreshing();
    }

    @Override
    public void setRecyclerLoadMore(boolean loadMore) {
        yjpCategoryAreaFragmentView.setCanLoadMore(loadMore);
    }

    @Override
    public void loadProductsByFilters(SearchProductListReq searchProductListReq) {
        isLoadCategory = true;
        this.searchProductListReq = searchProductListReq;
        // New filters start again from page 1.
        currentPage = 1;
        yjpCategoryAreaPresenter.loadProductList(getActivity(), searchProductListReq, pageSize, currentPage, this);
    }

    @Override
    public void onRefresh() {
        // Refresh keeps the current filter and only restarts paging from page 1.
        currentPage = 1;
        yjpCategoryAreaPresenter.loadProductList(getActivity(), searchProductListReq, pageSize, currentPage, this);
    }

    @Override
    public void onLoadMore() {
        // The page counter advances before the request. onLoadFailed undoes this step if the load
        // fails.
        currentPage = currentPage + 1;
        yjpCategoryAreaPresenter.loadProductList(getActivity(), searchProductListReq, pageSize, currentPage, this);
    }

    @Override
    public void onLastLoadMore() {
        // The flag stays true until the next group, child or brand click resets it.
        isLoadProduct = true;
        onLoadMore();
    }

    @Override
    public void onBatchNumberOnclick(ProductSkuVO productItem) {
        yjpCategoryAreaFragmentView.addProduct(productItem);
        AnalyzeAreaTools.trackCategoryProductAddToCart(searchProductListReq, productItem == null ? "" : productItem.productSkuId, "Area_Category");
    }

    @Override
    public void onLoadFailed() {
        // This rolls back the page that failed: a failure on page 3 returns to page 2, and a
        // failure on page 1 gives 0, which is clamped to 1. Load-more is then switched off.
        currentPage = currentPage - 1;
        if (currentPage <= 0) {
            currentPage = 1;
        }
        yjpCategoryAreaFragmentView.stopRefreshing();
        setRecyclerLoadMore(false);
    }

    @Override
    public String getZoneId() {
        return item == null ? "" : item.columnId;
    }

    @Override
    public void onLoadNextPageData(int nextPage, boolean isCombine, String categoryId) {
        // currentPage advances by exactly one whatever nextPage says. For example, with
        // currentPage 2 and nextPage 5, page 3 is requested. The categoryId argument is used only
        // for composite loads.
        if (nextPage > currentPage) {
            currentPage++;
            if (isCombine) {
                yjpCategoryAreaPresenter.loadCompositeProducts(getActivity(), currentPage, pageSize, categoryId, this);
            } else {
                yjpCategoryAreaPresenter.loadProductList(getActivity(), searchProductListReq, pageSize, currentPage, this);
            }
        } else {
            // When nextPage is not ahead, the counter steps back one (staying at least 1) and
            // paging stops. For example, with currentPage 3 and nextPage 3, it becomes 2.
            if (currentPage > 1) {
                currentPage--;
            }
            setRecyclerLoadMore(false);
            yjpCategoryAreaFragmentView.stopRefreshing();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//重新加载数据
            // Until filters have arrived, becoming visible reloads the category tree. After that,
            // the current page is queried again with the same filter, not page 1, and the price
            // bar is reset.
            if (!isLoadCategory) {
                reload();
            } else {
                yjpCategoryAreaPresenter.loadProductList(getActivity(), searchProductListReq, pageSize, currentPage, this);
                resetTv();
            }
            if (yjpCategoryAreaFragmentView != null) {
                yjpCategoryAreaFragmentView.firstExposure();
                yjpCategoryAreaFragmentView.refreshPriceBar();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the activity started with BACK_SHOP_CART follows the same choice as
        // becoming visible, but without the first-exposure call.
        if (resultCode == Activity.RESULT_OK && requestCode == BACK_SHOP_CART) {
            if (!isLoadCategory) {
                reload();
            } else {
                yjpCategoryAreaPresenter.loadProductList(getActivity(), searchProductListReq, pageSize, currentPage, this);
                resetTv();
            }
            if (yjpCategoryAreaFragmentView != null) {
                yjpCategoryAreaFragmentView.refreshPriceBar();
            }
        }
    }

    private void resetTv() {
        yjpCategoryAreaFragmentView.resetPriceBar();
    }

    @Override
    public boolean isSeeBizUserShelf() {
        // Returns false until loadProductsByFilters has supplied a request.
        return searchProductListReq != null && searchProductListReq.seeBizUserShelf;
    }

    /**
     * Call this before the fragment's view is created; initView copies the listener into the
     * presenter only once.
     */
    public void setOnSaleModelListener(OnSaleModelListener onSaleModelListener) {
        this.mSaleModelListener = onSaleModelListener;
    }

    public interface OnSaleModelListener {
        boolean isOnSale();
    }
}
