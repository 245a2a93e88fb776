/*
 * Runs a category-channel screen with three parts: an expandable left list of first- and
 * second-level categories, a brand grid above a paged product list, and a bottom cart bar showing
 * cart totals. The constructor finds the views, builds the adapters and binds the internal
 * listeners. setCategories then loads the tree, marks the selection given as ids, picks the brand
 * list and asks the listener for products, and setProducts and stopRefreshing take the results
 * back. Selection lives as flags on the shared category, son and brand objects, which the adapters
 * also read. setItemClickListener must come before setCategories for the first product request to
 * be sent.
 */
package com.mirito.shopmall.proudct.specialcategory.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.model.VoiceSearchSource;
import com.ejiupi2.common.rqbean.SearchProductListReq;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.tools.ShopCartUtil;
import com.ejiupi2.common.tools.Util_V2;
import com.ejiupi2.common.tools.exposure.Exposure;
import com.ejiupi2.common.tools.exposure.YJPExposurePage;
import com.ejiupi2.common.widgets.LoadMoreRecyclerView;
import com.ejiupi2.common.widgets.ProductSearchView;
import com.ejiupi2.commonbusiness.common.bean.resp.BatchSettingVO;
import com.ejiupi2.coupons.CouponTipsUtil;
import com.ejiupi2.main.presenter.YDatabaseManager;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.adapter.CategoryAreaBLeftListAdapter;
import com.mirito.shopmall.proudct.specialcategory.adapter.CategoryAreaBProductListAdapter;
import com.mirito.shopmall.proudct.specialcategory.model.BrandAreaVo;
import com.mirito.shopmall.proudct.specialcategory.model.QueryCategoryAreaVo;
import com.mirito.shopmall.proudct.specialcategory.model.SonCategorysVO;
import com.mirito.shopmall.proudct.specialcategory.presenter.BrandAdapter;
import com.mirito.ydatabase.YDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 类目频道
 */

public class YJPCategoryAreaFragmentView implements ProductSearchView.OnViewClickListener {

    /**
     * Must be an Activity for the back button and a BaseActivity for hideKeyboard, since both cast
     * it.
     */
    private Context context;

    /**
     * Column id, or empty when built without a column. It is stamped onto each product passed to
     * addProduct and is replaced by setColumn.
     */
    private String specialAreaId;

    // 特殊专区标题或者销售活动标题组装
    private PurchaseColumnListVO column = null;

    /**
     * Category tree given to setCategories and also handed to leftAdapter, so flags set on it show
     * in the left list after notifyDataSetChanged. It is null until setCategories runs, which
     * selectGroup and selectChild check.
     */
    private List<QueryCategoryAreaVo> categoryList;

    private CategoryAreaBProductListAdapter productAdapter;

    /**
     * Position of the matched son category when setCategories gets both a second-level id and a
     * brand id; it is read back there to pick that son's brand list.
     */
    private int selectedSonIndex = 0;
    /**
     * Position of the brand matched by id inside its list during selectCategory.
     */
    private int brandIndex = 0;
    /**
     * Position of the matched son category when setCategories gets a second-level id without a
     * brand id; setCategories reads it in that case.
     */
    private int sonCategoryIndex = 0;

    // 主类目
    private QueryCategoryAreaVo selectedCategory;

    /**
     * Bound to groupListView. Its group count bounds the loops in expandCategory and
     * onGroupExpand, which index categoryList at the same positions, so both must hold the same
     * list.
     */
    public CategoryAreaBLeftListAdapter leftAdapter;

    // 登录身份
    protected int loginType;

    /**
     * Brand list now backing the grid. It is the very list from the selected category or son, so
     * the -999 entry prepended to it stays in that model object.
     */
    public List<BrandAreaVo> brandList;

    /**
     * Cart store read by refreshPriceBar for totals; databaseManager does the quantity writes in
     * addProduct.
     */
    private YDatabase database;
    private YDatabaseManager databaseManager;

    BatchSettingVO appSetting;
    // 底部购物车
    private RelativeLayout bottomLayout;

    /**
     * Three-column grid adapter. setListener registers the outer listener on it, so brand clicks
     * go straight there.
     */
    private BrandAdapter brandAdapter;

    // 折叠
    private boolean brandExpanded = false;

    // view
    private View backLayout;

    /**
     * Editing is off, so taps come back through onViewClick and open a separate search screen.
     */
    private ProductSearchView searchView;

    /**
     * Left category list; its group and child clicks run selectGroup and selectChild before the
     * outer listener hears of them.
     */
    public ExpandableListView groupListView;

    private RecyclerView brandRecycler;

    /**
     * Owns the pull-to-refresh and load-more gestures; stopRefreshing clears both spinners.
     */
    private SwipeToLoadLayout swipeLayout;

    /**
     * Product list with its own last-item load-more callback, gated by setCanLoadMore.
     */
    private LoadMoreRecyclerView productRecycler;

    /**
     * Position counter shown while the product list moves and hidden 500 ms after the last scroll
     * event.
     */
    private TextView footerText;

    /**
     * Whole brand area, hidden when the chosen brand list is null or empty.
     */
    private LinearLayout brandContainer;
    /**
     * Shown only while the full brand list is expanded; tapping it redraws the short form.
     */
    private LinearLayout foldingLayout;

    private View dividerView;

    /**
     * Kept so the scroll listener can read the last visible position.
     */
    private LinearLayoutManager layoutManager;

    private TextView priceText;
    private TextView deliverTipText;
    private Button addToCartButton;

    /**
     * Receives category and child clicks and the initial product load; it may be a different
     * object from the one given to setListener.
     */
    private IGroupOnItemOnclick itemClickListener;

    /**
     * Set by setProducts and shown as the total in the footer counter.
     */
    private int totalCount; // 总数

    // 商铺id
    private String shopId;

    /**
     * One object serves as pull-to-refresh, load-more and last-item load-more listener as well as
     * the category, brand and product callbacks. setListener wires all but the category callbacks,
     * which setItemClickListener wires.
     */
    public interface IGroupOnItemOnclick extends OnLoadMoreListener,
            OnRefreshListener, LoadMoreRecyclerView.OnLastLoadMoreListener {
        // 切换展开类目
        void onGroupClick(List<QueryCategoryAreaVo> categoryList, int groupPosition,
                boolean isExpand);

        // 切换二级类目
        void onChildClick(List<QueryCategoryAreaVo> categoryList, int groupPosition,
                          int childPosition);

        /**
         * Brand grid clicks arrive here through brandAdapter.
         */
        void onBrandChecked(BrandAreaVo brandAreaVo);

        void loadProductsByFilters(SearchProductListReq searchProductListReq);

        void onProductItemOnClick(ProductSkuVO productVo);

        void onBatchNumberOnclick(ProductSkuVO productSkuVO);

        /**
         * Has the same parameters as showFolding.
         */
        void foldingVisible(List<BrandAreaVo> brandList, BrandAreaVo brandAreaVo);

        boolean isSeeBizUserShelf();
    }

    /**
     * Reads the login type and app setting from SPStorage, wires the views and adapters, then runs
     * initDatabase, refreshCouponTips, bindListeners and initBrandAdapter in that order. column
     * may be null: specialAreaId then becomes empty and the product adapter gets a null area name.
     */
    public YJPCategoryAreaFragmentView(Context mContext, View view, PurchaseColumnListVO column) {
        this.context = mContext;
        this.column = column;
        loginType = SPStorage.getLoginType(context);
        appSetting = SPStorage.getAppSetting(context);
        specialAreaId = column == null ? "" : column.columnId;

        bottomLayout = view.findViewById(R.id.bottom);
        // The 游客 login type starts with the cart bar hidden; any other login type shows it.
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        backLayout = view.findViewById(R.id.layout_back);
        searchView = (ProductSearchView) view.findViewById(R.id.productSearchView);
        searchView.setSearchEditenable(false);
        searchView.clearCustomSelectionActionMode();
        searchView.setBackgroundResource(R.drawable.shape_bg_top_search);
        searchView.setColumnNameHint(column);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing the host Activity.
                hideKeyboard();
                ((Activity) context).finish();
            }
        });
        searchView.setOnViewClickListener(this);
        groupListView = (ExpandableListView) view.findViewById(R.id.list_left_category);
        brandRecycler = (RecyclerView) view.findViewById(R.id.brand);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        productRecycler = (LoadMoreRecyclerView) view.findViewById(R.id.swipe_target);
        footerText = (TextView) view.findViewById(R.id.tv_footer);
        brandContainer = (LinearLayout) view.findViewById(R.id.rv_ll_container);
        foldingLayout = (LinearLayout) view.findViewById(R.id.folding);
        dividerView = view.findViewById(R.id.rv_divider);

        // 左边类目
        leftAdapter = new CategoryAreaBLeftListAdapter(context);
        groupListView.setAdapter(leftAdapter);

        // 底部购物车
        priceText = (TextView) view.findViewById(R.id.price);
        deliverTipText = (TextView) view.findViewById(R.id.deliver_tip);
        addToCartButton = (Button) view.findViewById(R.id.btn_add_and_to_shop_cart);

        // 商品频道
        layoutManager = new LinearLayoutManager(context);
        productRecycler.setLayoutManager(layoutManager);
        productAdapter = new CategoryAreaBProductListAdapter(context);
        productAdapter.setSpecialAreaName(column != null ? column.columnName : null);
        productRecycler.setAdapter(productAdapter);
        // Gives the product list its own pool, holding at most four spare views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 4);
        productRecycler.setRecycledViewPool(viewPool);
        // Registers the list with the exposure tracker. The callback turns a position into an
        // exposure record through the adapter and returns null if there is no adapter.
        YJPExposurePage.getInstance().initPager(productRecycler, new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                return productAdapter != null ? productAdapter.getExposure(position) : null;
            }
        });
        productRecycler.setPageSize(20);
        // 数据库
        initDatabase();
        // 优惠券或者活动优惠
        refreshCouponTips();
        // 绑定所有监听器
        bindListeners();
        // 初始化品牌
        initBrandAdapter();
    }

    // 选择类目
    private void selectCategory(String firstCategoryId, String secondCategoryId, String brandId) {
        // Marks the entry picked by ids. The first-category id selects and highlights a category,
        // an optional second id selects a son, and an optional brand id selects a brand in the
        // category's or the son's brand list. Which of the four branches runs depends on which of
        // the second and brand ids are non-empty. With an empty firstCategoryId no branch runs and
        // selectedCategory stays null, which setCategories treats as no match. Each match also
        // passes its name and brand filter to the product adapter.
        selectedCategory = null;
        // In every branch each entry's isHighlight is reset before the match check, so only the
        // matched category ends up highlighted.
        for (int i = 0; i < categoryList.size(); i++) {
            //专区类目点击
            if (!TextUtils.isEmpty(firstCategoryId) && TextUtils.isEmpty(secondCategoryId) && TextUtils.isEmpty(brandId)) {
                categoryList.get(i).isHighlight = false;
                String categoryId = categoryList.get(i).categoryId;
                if (categoryId.equals(firstCategoryId)) {
                    categoryList.get(i).isHighlight = true;
                    selectedCategory = categoryList.get(i);
                    selectedCategory.isSelected = true;
                    setCategoryName(categoryList.get(i).name);
                    filterByBrand(null);
                }
                continue;
            }

            //二级目录
            if (!TextUtils.isEmpty(firstCategoryId) && !TextUtils.isEmpty(secondCategoryId) && TextUtils.isEmpty(brandId)) {
                categoryList.get(i).isHighlight = false;
                String categoryId = categoryList.get(i).categoryId;
                //获取二级目录
                if (categoryId.equals(firstCategoryId)) {
                    categoryList.get(i).isHighlight = true;
                    selectedCategory = categoryList.get(i);
                    selectedCategory.isSelected = true;
                    List<SonCategorysVO> sonCategorysVOList = categoryList.get(i).sonCategorys;
                    if (sonCategorysVOList != null && !sonCategorysVOList.isEmpty()) {
                        for (int s = 0; s < sonCategorysVOList.size(); s++) {
                            SonCategorysVO sonCategorysVO = sonCategorysVOList.get(s);
                            sonCategorysVO.isSelected = false;
                            // Each son's flag is cleared and only the son whose id matches is
                            // selected; its position goes to sonCategoryIndex for setCategories.
                            if (sonCategorysVO.sonId.equals(secondCategoryId)) {
                                sonCategorysVO.isSelected = true;
                                sonCategoryIndex = s;
                                setCategoryName(sonCategorysVO.sonName);
                                filterByBrand(null);
                            }
                        }
                    }
                }
                continue;
            }

            //品牌
            if (!TextUtils.isEmpty(firstCategoryId) && TextUtils.isEmpty(secondCategoryId) && !TextUtils.isEmpty(brandId)) {
                categoryList.get(i).isHighlight = false;
                String categoryId = categoryList.get(i).categoryId;
                if (categoryId.equals(firstCategoryId)) {
                    categoryList.get(i).isHighlight = true;
                    selectedCategory = categoryList.get(i);
                    selectedCategory.isSelected = true;
                    setCategoryName(categoryList.get(i).name);
                    List<BrandAreaVo> brandAreaVoList = categoryList.get(i).brandList;
                    if (brandAreaVoList != null && !brandAreaVoList.isEmpty()) {
                        for (int b = 0; b < brandAreaVoList.size(); b++) {
                            BrandAreaVo brandAreaVo = brandAreaVoList.get(b);
                            brandAreaVo.brandSelected = false;
                            // In this branch brands come from the first-level category's own list,
                            // and the matched brand's name becomes the product filter.
                            if (brandAreaVo.brandId.equals(brandId)) {
                                brandIndex = b;
                                brandAreaVo.brandSelected = true;
                                filterByBrand(brandAreaVo.brandName);
                            }
                        }
                    }
                }
                continue;
            }

            //二级目录和品牌
            if (!TextUtils.isEmpty(firstCategoryId) && !TextUtils.isEmpty(secondCategoryId) && !TextUtils.isEmpty(brandId)) {
                categoryList.get(i).isHighlight = false;
                String categoryId = categoryList.get(i).categoryId;
                if (categoryId.equals(firstCategoryId)) {
                    categoryList.get(i).isHighlight = true;
                    selectedCategory = categoryList.get(i);
                    selectedCategory.isSelected = true;
                    List<SonCategorysVO> sonCategorysVOList = categoryList.get(i).sonCategorys;
                    if (sonCategorysVOList != null && !sonCategorysVOList.isEmpty()) {
                        for (int s = 0; s < sonCategorysVOList.size(); s++) {
                            SonCategorysVO sonCategorysVO = sonCategorysVOList.get(s);
                            sonCategorysVO.isSelected = false;
                            if (sonCategorysVO.sonId.equals(secondCategoryId)) {
                                // This branch records the son position in selectedSonIndex, which
                                // setCategories reads when both a second id and a brand id are
                                // given.
                                selectedSonIndex = s;
                                sonCategorysVO.isSelected = true;
                                setCategoryName(sonCategorysVO.sonName);
                                List<BrandAreaVo> brandAreaVoList = sonCategorysVO.brandList;
                                if (brandAreaVoList != null && !brandAreaVoList.isEmpty()) {
                                    for (int b = 0; b < brandAreaVoList.size(); b++) {
                                        BrandAreaVo brandAreaVo = brandAreaVoList.get(b);
                                        brandAreaVo.brandSelected = false;
                                        // The brand lookup here runs only inside the matched son's
                                        // own brand list.
                                        if (brandAreaVo.brandId.equals(brandId)) {
                                            brandAreaVo.brandSelected = true;
                                            brandIndex = b;
                                            filterByBrand(brandAreaVo.brandName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void expandCategory(String categoryId) {
        // In single-expand mode every group is collapsed and the list moves to the group flagged
        // isSelected, and categoryId is ignored. Otherwise the group whose id equals categoryId is
        // expanded and scrolled to, and an empty id does nothing. Both loops run to the adapter's
        // group count but index categoryList, so the adapter must already hold this list;
        // setCategories ensures this by calling setData first.
        if (isSingleExpand()) {
            for (int i = 0; i < leftAdapter.getGroupCount(); i++) {
                if (categoryList.get(i).isSelected) {
                    groupListView.setSelectedGroup(i);
                }
                groupListView.collapseGroup(i);
            }
        } else {
            if (TextUtils.isEmpty(categoryId)) {
                return;
            }
            for (int i = 0; i < leftAdapter.getGroupCount(); i++) {
                if (categoryList.get(i).categoryId.equals(categoryId)) {
                    groupListView.expandGroup(i);
                    groupListView.setSelectedGroup(i);
                    return;
                }
            }
        }
    }

    /**
     * 初始化数据库
     */
    private void initDatabase() {
        database = YDatabase.getInstance();
        // The manager built here is the one addProduct uses to write cart quantities.
        databaseManager = new YDatabaseManager(context);
    }

    /**
     * 刷新优惠券提示
     */
    private void refreshCouponTips() {
        // Tip text comes from CouponTipsUtil for the current column. It is recomputed after
        // setCategories and on each refreshPriceBar outside shop mode.
        deliverTipText.setText(CouponTipsUtil.getCouponTips(context, column));
    }

    private void initBrandAdapter() {
        brandAdapter = new BrandAdapter(context);
        // Three brands per row.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        brandRecycler.setLayoutManager(manager);
        brandRecycler.setAdapter(brandAdapter);
    }

    private void adjustBrandHeight() {
        ViewGroup.LayoutParams layoutParams = brandRecycler.getLayoutParams();
        // When the adapter reports more than 12 items, meaning more than four rows of three, the
        // grid gets the fixed space_200 height and scrolls inside it. Otherwise it wraps its
        // content.
        if (this.brandAdapter.getItemCount() > 12) {
            layoutParams.height = (int) this.context.getResources().getDimension(R.dimen.space_200);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        brandRecycler.setLayoutParams(layoutParams);
    }

    /**
     * 设置左侧类目，右侧产品列表，右下角购物车订单相应的监听器
     */
    public void setListener(IGroupOnItemOnclick iGroupOnItemOnclick) {
        // Routes refresh, load-more, last-item load-more, product clicks and brand clicks to one
        // listener. Load-more is switched on here, so in shop mode refresh and load-more are
        // switched off again right after. setShopId does the same, so the two calls may come in
        // either order.
        swipeLayout.setOnRefreshListener(iGroupOnItemOnclick);
        swipeLayout.setLoadMoreEnabled(true);
        swipeLayout.setOnLoadMoreListener(iGroupOnItemOnclick);
        if (!StringUtil.isNullOrEmpty(shopId)) {
            swipeLayout.setRefreshEnabled(false);
            swipeLayout.setLoadMoreEnabled(false);
        }

        productAdapter.setGroupItemClickListener(iGroupOnItemOnclick);
        brandAdapter.setOnItemClickListener(iGroupOnItemOnclick);
        productRecycler.setOnLastLoadMoreListener(iGroupOnItemOnclick);
    }

    /**
     * 隐藏品牌
     */
    public void hideBrandContainer() {
        brandContainer.setVisibility(View.GONE);
    }

    /**
     * 清空二级类目
     *
     * @param categoryAreaVo
     */
    public void clearSonSelection(QueryCategoryAreaVo categoryAreaVo) {
        // Clears every son flag of the given category and redraws the left list. A null category
        // or a null son list leaves everything unchanged.
        if (categoryAreaVo != null) {
            List<SonCategorysVO> sonCategoryList = categoryAreaVo.sonCategorys;
            if (sonCategoryList != null) {
                for (SonCategorysVO sonCategorysVO : sonCategoryList) {
                    sonCategorysVO.isSelected = false;
                }
                leftAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 设置左侧类目
     *
     * @param categoryList
     */
    public void setCategories(List<QueryCategoryAreaVo> categoryList, String firstCategoryId,
            String secondCategoryId, String brandId) {
        // The brand list follows the deepest match. When both a second id and a brand id are given
        // it is the son at selectedSonIndex. A second id alone gives the son at sonCategoryIndex,
        // and otherwise the matched category's list is used. The product request at the end is
        // sent only when itemClickListener is set. With no match, the first category supplies
        // both, so the list must not be empty.
        this.categoryList = categoryList;
        selectCategory(firstCategoryId, secondCategoryId, brandId);
        // 左边类目
        leftAdapter.setData(this.categoryList);
        // 默认品牌显示
        if (selectedCategory == null) {
            // With no match, the first category is flagged selected, though not highlighted, and
            // supplies the brands.
            this.categoryList.get(0).isSelected = true;
            brandList = this.categoryList.get(0).brandList;
        } else if (!TextUtils.isEmpty(secondCategoryId) && !TextUtils.isEmpty(brandId)) {
            if (selectedCategory.sonCategorys != null && !selectedCategory.sonCategorys.isEmpty()) {
                brandList = selectedCategory.sonCategorys.get(selectedSonIndex).brandList;
            }
        } else if (!TextUtils.isEmpty(secondCategoryId) && TextUtils.isEmpty(brandId)) {
            if (selectedCategory.sonCategorys != null && !selectedCategory.sonCategorys.isEmpty()) {
                brandList = selectedCategory.sonCategorys.get(sonCategoryIndex).brandList;
            }
        } else {
            brandList = selectedCategory.brandList;
        }
        // A 全部 entry with id -999 goes first unless the list already holds an equal entry by
        // BrandAreaVo.equals. It starts selected only when no brand id was given, so a chosen
        // brand stays the only one highlighted.
        BrandAreaVo brandAreaVo = new BrandAreaVo();
        if (TextUtils.isEmpty(brandId)) {
            brandAreaVo.brandSelected = true;
        } else {
            brandAreaVo.brandSelected = false;
        }
        brandAreaVo.isShowArrow = false;
        brandAreaVo.brandId = "-999";
        brandAreaVo.brandName = "全部";
        if (brandList != null) {
            if (!brandList.contains(brandAreaVo)) {
                brandList.add(0, brandAreaVo);
            }
        }
        // setBrandList picks the short or full form and toggles the brand area. expandCategory
        // then opens the left list on the chosen group.
        setBrandList(brandList, true);
        refreshCouponTips();
        expandCategory(firstCategoryId);
        if (itemClickListener != null) {
            // The request uses the raw brandId and secondCategoryId given here, not the selection
            // flags.
            QueryCategoryAreaVo categoryAreaVo = selectedCategory == null
                    ? this.categoryList.get(0) : selectedCategory;
            SearchProductListReq searchProductListReq = buildSearchRequest(categoryAreaVo, brandId,
                    secondCategoryId);
            itemClickListener.loadProductsByFilters(searchProductListReq);
        }

    }

    /**
     * 展示渠道品牌
     */
    public void showCategoryBrands(QueryCategoryAreaVo queryCategoryAreaVo) {
        // Switches the grid to a category's brand list with only the -999 entry selected. A null
        // category does nothing, and every entry needs a non-null brandId for the equals call.
        if (queryCategoryAreaVo != null) {
            brandList = queryCategoryAreaVo.brandList;
            if (brandList != null) {
                for (BrandAreaVo brandAreaVo : brandList) {
                    if (brandAreaVo.brandId.equals("-999")) {
                        brandAreaVo.brandSelected = true;
                    } else {
                        brandAreaVo.brandSelected = false;
                    }
                }
            }
            setBrandList(queryCategoryAreaVo.brandList, true);
        }
    }

    /**
     * 选中二级渠道
     */
    public void selectSonCategory(SonCategorysVO sonCategorysVO) {
        // Does the same reset as showCategoryBrands but for a son category. A null brand list
        // hides the brand area instead, and the height is adjusted again once the grid is filled.
        if (sonCategorysVO != null) {
            brandList = sonCategorysVO.brandList;
            if (brandList == null) {
                brandContainer.setVisibility(View.GONE);
            } else {
                if (brandList != null) {
                    for (BrandAreaVo brandAreaVo : brandList) {
                        if (brandAreaVo.brandId.equals("-999")) {
                            brandAreaVo.brandSelected = true;
                        } else {
                            brandAreaVo.brandSelected = false;
                        }
                    }
                }
                setBrandList(sonCategorysVO.brandList, true);
                adjustBrandHeight();
            }
        }
    }

    /**
     * 点击更多，隐藏按钮，显示品牌
     */
    public void showFolding(List<BrandAreaVo> brandVoList, BrandAreaVo brandAreaVo) {
        // Shows the whole brandList field in the grid along with the folding bar. brandExpanded
        // makes the next drag of the product list collapse the grid again.
        brandExpanded = true;
        foldingLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.GONE);
        this.brandAdapter.setBrandList(brandList);
        adjustBrandHeight();
    }


    /**
     * 设置品牌列表
     */
    private void setBrandList(List<BrandAreaVo> brandVoList, boolean showMore) {
        // Fills the grid in short form, and a null or empty list only hides the brand area. A 全部
        // entry is prepended to the caller's list unless an equal one is present. Up to six
        // entries are shown whole; a longer list shows its first five plus a 更多 entry with id -1
        // and an arrow. For example, 9 brands plus 全部 make 10 entries, so the grid shows 全部, four
        // brands and 更多.
        if (brandVoList != null && !brandVoList.isEmpty()) {
            brandContainer.setVisibility(View.VISIBLE);
            foldingLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
            BrandAreaVo brandAreaVo = new BrandAreaVo();
            brandAreaVo.brandSelected = true;
            brandAreaVo.isShowArrow = false;
            brandAreaVo.brandId = "-999";
            brandAreaVo.brandName = "全部";
            if (brandVoList != null) {
                if (!brandVoList.contains(brandAreaVo)) {
                    brandVoList.add(0, brandAreaVo);
                }
            }
            // Six cells are two rows of the three-column grid.
            if (brandVoList.size() > 6) {
                List<BrandAreaVo> brandVisiableList = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    BrandAreaVo brandVo = brandVoList.get(i);
                    brandVisiableList.add(brandVo);
                }
                BrandAreaVo brand = new BrandAreaVo();
                brand.brandName = "更多";
                brand.isShowArrow = true;
                brand.brandSelected = false;
                brand.brandId = "-1";
                brandVisiableList.add(brand);
                brandAdapter.setBrandList(brandVisiableList);
            } else {
                brandAdapter.setBrandList(brandVoList);
                adjustBrandHeight();
                return;
            }
        } else {
            brandContainer.setVisibility(View.GONE);
        }
        adjustBrandHeight();

    }

    /**
     * 恢复品牌显示
     */
    public void restoreBrandList() {
        // Returns the grid to its short form from the current brandList. It is called when a drag
        // starts while the grid is expanded.
        brandExpanded = false;
        setBrandList(brandList, false);
    }

    /**
     * Page 1 passes the list to setData with true, re-attaches the adapter and runs the first
     * exposure pass. Later pages go to setData with false, and the list is redrawn. In either case
     * the refresh and load-more spinners are stopped.
     */
    public void setProducts(int totalCount, ArrayList<ProductSkuVO> productVoList, int currentPage) {
        this.totalCount = totalCount;
        productAdapter.setData(productVoList, currentPage == 1);
        if (currentPage == 1) {
            productRecycler.setAdapter(productAdapter);
            firstExposure();
        } else {
            productAdapter.notifyDataSetChanged();
        }
        stopRefreshing();
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        // The reset is posted to a Handler on the calling thread's Looper, so it runs after the
        // current message rather than inside it. A null swipeLayout skips it.
        if (swipeLayout != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoadingMore(false);
                }
            });
        }

    }

    /**
     * Builds the product query with sort 0 and isAscending false. A brand id becomes a one-item
     * brandIds list. For the 今日优惠 category type the second id goes to categoryGroupId; for any
     * other type a non-empty second id goes to categoryIds. An empty brand id leaves brandIds
     * null. Example: a 我的货架 category with both ids set yields one-item categoryIds and brandIds
     * lists and seeBizUserShelf true.
     */
    private SearchProductListReq buildSearchRequest(QueryCategoryAreaVo category, String brandId,
            String secondaryCategoryId) {
        List<String> brandIds = null;
        if (!TextUtils.isEmpty(brandId)) {
            brandIds = new ArrayList<>();
            brandIds.add(brandId);
        }
        List<String> categoryIds = null;
        String categoryGroupId = null;
        if (category.categoryType == ApiConstants.ProductCategoryType.今日优惠.type) {
            categoryGroupId = secondaryCategoryId;
        } else if (!TextUtils.isEmpty(secondaryCategoryId)) {
            categoryIds = new ArrayList<>();
            categoryIds.add(secondaryCategoryId);
        }
        boolean isMyStorage = false;
        if (category.categoryType == ApiConstants.ProductCategoryType.我的货架.type) {
            isMyStorage = true;
        }
        SearchProductListReq searchProductListReq = new SearchProductListReq();
        searchProductListReq.firstCategoryId = category.categoryId;
        searchProductListReq.categoryGroupId = categoryGroupId;
        searchProductListReq.brandIds = brandIds;
        searchProductListReq.categoryIds = categoryIds;
        searchProductListReq.isAscending = false;
        searchProductListReq.sort = 0;
        searchProductListReq.specialAreaId = category.specialAreaId;
        searchProductListReq.seeBizUserShelf = isMyStorage;
        // An empty shop id is sent as null.
        searchProductListReq.shopId = StringUtil.isNullOrEmpty(shopId) ? null : shopId;
        searchProductListReq.searchSource = getSearchSource(category.categoryType);
        // Only the 赚钱推荐 type adds a search mode, the single value 3.
        if (category.categoryType == ApiConstants.ProductCategoryType.赚钱推荐.type) {
            searchProductListReq.searchModes = new Integer[]{3};
        } else {
            searchProductListReq.searchModes = null;
        }
        return searchProductListReq;
    }

    /**
     * 绑定所有监听器
     */
    private void bindListeners() {
        // 更多
        foldingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Redraws the short form from brandList, which also hides this folding bar.
                setBrandList(brandList, false);
            }
        });

        // 类目
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition,
                    long id) {
                // Scrolling to the group is posted, so it runs after the list has processed the
                // click. Returning false lets the list expand or collapse the group itself after
                // selectGroup, so selectGroup sees the expansion state from before this click.
                hideKeyboard();
                groupListView.post(new Runnable() {
                    @Override
                    public void run() {
                        groupListView.setSelectedGroup(groupPosition);
                    }
                });
                selectGroup(parent, groupPosition);
                return false;
            }
        });

        groupListView
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // In single-expand mode, opening one group collapses all the others, so at
                        // most one stays open.
                        hideKeyboard();
                        if (isSingleExpand()) {
                            for (int i = 0; i < leftAdapter.getGroupCount(); i++) {
                                if (groupPosition != i) {
                                    groupListView.collapseGroup(i);
                                }
                            }
                        }
                    }
                });
        // 子类目
        groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                    final int childPosition, long id) {
                // The scroll is posted as for groups, and returning false leaves the list's own
                // child handling in place.
                hideKeyboard();
                groupListView.post(new Runnable() {
                    @Override
                    public void run() {
                        groupListView.setSelectedGroup(groupPosition);
                    }
                });
                selectChild(groupPosition, childPosition);
                return false;
            }
        });
        // 添加购物车
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The login type is read again at click time. A 游客 login goes to the login flow,
                // and any other opens the cart for the column.
                if (SPStorage.getLoginType(context) == ApiConstants.LoginType.游客.loginType) {
                    Util_V2.touristsBackLogin(context);
                } else {
                    ShopCartUtil.jumpShopCar(context, column, column != null, true, false);
                }
            }
        });
        // 滑动时隐藏动态更多
        productRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag shows the position counter and collapses an expanded brand grid.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    footerText.setVisibility(View.VISIBLE);
                    if (brandExpanded) {
                        restoreBrandList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The counter is one-based: with last visible index 9 and 57 results, 10 and 57
                // are formatted into footer_text. Removing the pending hide before posting it
                // again keeps the footer up until 500 ms after the last scroll event.
                int position = layoutManager.findLastVisibleItemPosition();
                String text = String
                        .format(YJPCategoryAreaFragmentView.this.context.getString(R.string.footer_text),
                                position + 1, totalCount);
                footerText.setText(text);
                footerText.removeCallbacks(hideFooterRunnable);
                footerText.postDelayed(hideFooterRunnable, 500);
            }
        });
    }

    private boolean isSingleExpand() {
        // && binds tighter than ||, so single-expand holds for a column whose expandCategory is
        // false, or whenever a shop id is set. A null column with no shop id allows several open
        // groups.
        return column != null && !column.expandCategory || !StringUtil.isNullOrEmpty(shopId);
    }

    private Runnable hideFooterRunnable = new Runnable() {
        @Override
        public void run() {
            YJPCategoryAreaFragmentView.this.footerText.setVisibility(View.GONE);
        }
    };

    /**
     * 加入购物车-更新
     *
     * @param currentProductVo
     */
    public void addProduct(ProductSkuVO currentProductVo) {
        //经销商商品，shopId 替换成自己的 companyId
        if (currentProductVo.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
            currentProductVo.setShopId(currentProductVo.companyId);
        }
        // The promotion type decides the cart type. 限时惠 and 组合产品 promotions store their promotion
        // id as sourceId, and anything else becomes a 普通商品 with sourceId left as is. The product
        // is then stamped with this area's id, written to the cart store, and the price bar is
        // redrawn.
        int promotionType = currentProductVo.getPromotionType();
        if (promotionType == ApiConstants.PromotionType.限时惠.type) {
            currentProductVo.productType = ApiConstants.ProductType.限时惠商品.type;
            currentProductVo.sourceId = currentProductVo.getPromotionId();
        } else if (promotionType == ApiConstants.PromotionType.组合产品.type) {
            currentProductVo.productType = ApiConstants.ProductType.组合商品.type;
            currentProductVo.sourceId = currentProductVo.getPromotionId();
        } else {
            currentProductVo.productType = ApiConstants.ProductType.普通商品.type;
        }
        currentProductVo.specialAreaId = specialAreaId;
        databaseManager.updateCount(currentProductVo);
        refreshPriceBar();
    }

    /**
     * 刷新价格栏目
     */
    public void refreshPriceBar() {
        // Shop mode hides the bar instead of showing totals: GONE for 游客, and INVISIBLE, which
        // keeps its space, for other logins.
        if (!StringUtil.isNullOrEmpty(shopId)) {
            if (loginType == ApiConstants.LoginType.游客.loginType) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        String price = "";
        String num = "";
        double totalPrice = 0;
        int totalNum = 0;
        // queryCartTotals gives the price at index 0 and the count at index 1 as strings; a null
        // result leaves both empty.
        String[] priceNums = database.queryCartTotals(null);
        if (priceNums != null) {
            price = priceNums[0];
            num = priceNums[1];
        }

        // Both values parse in one try, so a failure keeps whatever parsed before it. A price of
        // "12.5" with an empty count shows 12.5 and count 0, while an unparsable price leaves both
        // at 0.
        try {
            totalPrice = Double.parseDouble(price);
            totalNum = Integer.parseInt(num);
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshCouponTips();
        String finalPrice = ShopCartStringUtil.getShowPriceStr(totalPrice); //格式化
        priceText.setText(finalPrice);
        String numString = "去购物车(" + totalNum + ")";
        addToCartButton.setText(numString);
    }

    /**
     * 选择二级类目
     */
    private void selectChild(int groupPosition, int childPosition) {
        // Does nothing until both the category list and itemClickListener are set. In
        // single-expand mode every son flag in every group is cleared first, so the clicked child
        // becomes the only selected one in the tree. A child that is not already selected becomes
        // the selected sibling and resets the brand filter. The listener is called even if the
        // child was already selected.
        if (categoryList == null || itemClickListener == null) {
            return;
        }
        QueryCategoryAreaVo categoryVo = categoryList.get(groupPosition);
        List<SonCategorysVO> sonCategoryList = categoryVo.sonCategorys;
        SonCategorysVO sonCategoryVo = sonCategoryList.get(childPosition);
        if (isSingleExpand()) {
            for (int i = 0; i < categoryList.size(); i++) {
                QueryCategoryAreaVo mCategoryVo = categoryList.get(i);
                if (mCategoryVo != null) {
                    List<SonCategorysVO> mSonCategoryList = mCategoryVo.sonCategorys;
                    if (mSonCategoryList != null) {
                        for (int c = 0; c < mSonCategoryList.size(); c++) {
                            mSonCategoryList.get(c).isSelected = false;
                        }
                    }
                }
            }
        }
        // 更新数据区域
        if (!sonCategoryVo.isSelected) {
            for (SonCategorysVO mSonCategoryVo : sonCategoryList) {
                mSonCategoryVo.isSelected = false;
            }
            sonCategoryVo.isSelected = true;
            setCategoryName(sonCategoryVo.sonName);
            filterByBrand(null);
            leftAdapter.notifyDataSetChanged();
        }
        // 更新类目
        if (isSingleExpand()) {
            // In single-expand mode the child's group also becomes the only selected category.
            if (!categoryVo.isSelected) {
                for (QueryCategoryAreaVo mCategoryVo : categoryList) { // 所有类目置空
                    mCategoryVo.isSelected = false;
                }
                categoryVo.isSelected = true;
                leftAdapter.notifyDataSetChanged();
            }
        }
        itemClickListener.onChildClick(categoryList, groupPosition, childPosition);
    }

    /**
     * 选择一级类目
     */
    private void selectGroup(ExpandableListView expandableListView, int groupPosition) {
        // Clicking the already selected category again does nothing here. Otherwise that category
        // becomes the only selected one, every son flag in every group is cleared, and the brand
        // filter resets. The listener then gets the group's expansion state.
        if (categoryList == null || itemClickListener == null) {
            return;
        }

        QueryCategoryAreaVo categoryVo = categoryList.get(groupPosition);
        if (!categoryVo.isSelected) {
            for (QueryCategoryAreaVo mCategoryVo : categoryList) {
                mCategoryVo.isSelected = false;
            }
            categoryVo.isSelected = true;
            setCategoryName(categoryVo.name);
            filterByBrand(null);
            // 更新二级类目
            for (int i = 0; i < categoryList.size(); i++) {
                QueryCategoryAreaVo mCategoryVo = categoryList.get(i);
                if (mCategoryVo != null) {
                    List<SonCategorysVO> mSonCategoryList = mCategoryVo.sonCategorys;
                    if (mSonCategoryList != null) {
                        for (int c = 0; c < mSonCategoryList.size(); c++) {
                            mSonCategoryList.get(c).isSelected = false;
                        }
                    }
                }
            }
            leftAdapter.notifyDataSetChanged();
            itemClickListener.onGroupClick(categoryList, groupPosition, expandableListView.isGroupExpanded(groupPosition));
        }
    }

    public void setItemClickListener(IGroupOnItemOnclick itemClickListener) {
        // Must be set before setCategories and before category clicks for them to reach the
        // listener.
        this.itemClickListener = itemClickListener;
    }

    public void onViewClick(View view, String searchText) {
        // Tapping the search field opens the search screen with the column serialised by
        // getUTF8Json. The voice icon opens voice search tagged 其他, and other views are ignored.
        int id = view.getId();
        if (id == R.id.et_search) {
            String searchColumnJsonStr = ShopCartStringUtil.getUTF8Json(column);
            String routerRule = String
                    .format(RouterRules.CI_START_SEARCH_ACTIVITY, searchColumnJsonStr);
            EjiupiRouter.getClient(context).build(routerRule).navigate();
        } else if (id == R.id.iv_voice) {
            // 跳转语音搜索
            String routerRule = String
                    .format(RouterRules.CI_START_VOICE_SEARCH_ACTIVITY, VoiceSearchSource.其他.source);
            EjiupiRouter.getClient(context).build(routerRule).navigate();
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        productRecycler.setCanLoadMore(canLoadMore);
    }

    // 隐藏输入法
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // context must be a BaseActivity. The window and decor view are checked before their token
        // is used.
        if (null != inputMethodManager && ((BaseActivity) context).getWindow() != null
                && ((BaseActivity) context).getWindow().getDecorView() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    ((BaseActivity) context).getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void resetPriceBar() {
        // Puts the bar back to a zero price and a button label without a count, with tips
        // recomputed for the current column.
        priceText.setText("\u00a50.00");
        deliverTipText.setText(CouponTipsUtil.getCouponTips(context, column));
        addToCartButton.setText("去购物车");
    }

    public void setColumn(PurchaseColumnListVO column) {
        // A null column is ignored, and the previous column and area id stay.
        if (column != null) {
            this.column = column;
            this.specialAreaId = column.columnId;
        }
    }

    public void setCategoryName(String categoryName) {
        if (productAdapter != null) {
            // Called on each category or son selection so the product rows carry that name.
            productAdapter.setProductCategoryName(categoryName);
        }
    }

    public void filterByBrand(String brandName) {
        // The 全部 label maps to a null filter, so filterByBrand("全部") and filterByBrand(null) both
        // clear the adapter's brand name.
        if (productAdapter == null) {
            return;
        }
        String mCurrentFilterBrand = brandName;
        if (mCurrentFilterBrand != null) {
            mCurrentFilterBrand = mCurrentFilterBrand.equals("全部") ? null
                    : mCurrentFilterBrand;
        }
        productAdapter.setBrandName(mCurrentFilterBrand);
    }

    public void firstExposure() {
        // Runs the exposure tracker's first pass with the same position-to-exposure lookup as the
        // constructor; setProducts calls it after page 1.
        YJPExposurePage.getInstance().firstExpsure(productRecycler, new YJPExposurePage.ProductToExposure() {
            @Override
            public Exposure getExposure(int position) {
                return productAdapter != null ? productAdapter.getExposure(position) : null;
            }
        });

    }

    public void clearProducts() {
        // Empties the list by passing null as a first page.
        productAdapter.setData(null, true);
    }

    /**
     * Re-reads the shown rows' quantities from the cart cache.
     */
    public void refreshProducts() {
        productAdapter.refreshCartCounts();
    }

    public void setShopId(String shopId) {
        // A non-empty id puts the product adapter in shop mode and disables refresh and load-more.
        // An empty id turns shop mode off in the adapter but does not turn the gestures back on.
        this.shopId = shopId;
        if (productAdapter != null) {
            productAdapter.setShopMode(!StringUtil.isNullOrEmpty(shopId));
        }
        if (!StringUtil.isNullOrEmpty(shopId)) {
            swipeLayout.setRefreshEnabled(false);
            swipeLayout.setLoadMoreEnabled(false);
        }
    }

    public int getSearchSource(int categoryType) {
        // The default source is 产品搜索; only the 今日优惠 category type maps to 类目今日优惠.
        int searchSource = SearchProductListReq.SearchSource.产品搜索.source;
        if (categoryType == ApiConstants.ProductCategoryType.今日优惠.type) {
            searchSource = SearchProductListReq.SearchSource.类目今日优惠.source;
        }
        return searchSource;
    }

}
