/*
 * Shows the shopper's shelf as a tabbed list of products grouped by category and, when the shelf
 * is empty, a paged two-column grid of recommended products. onResume clears the shelf state and
 * calls presenter.loadShelf. showShelfProducts then builds the tabs, the category popup grid and
 * categoryProductMap, hands the grouped rows to shelfAdapter and asks the presenter for details of
 * a first batch of SKU ids. showProducts merges those details into the rows, together with
 * quantities from the local cart database. Tab taps, popup picks and list scrolling keep tab and
 * list in step and fetch details for the group in view. Cart totals, the scan entry with its
 * permission request, and routing to search, detail and cart screens complete the screen.
 */
package com.mirito.shopmall.proudct.specialcategory.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.ExtendType;
import com.ejiupi.router.RouterCallback;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.agentbean.Arg;
import com.ejiupi2.common.base.BaseRedirectWebViewActivity;
import com.ejiupi2.common.base.draglistener.OnDragFinishListener;
import com.ejiupi2.common.model.VoiceSearchSource;
import com.ejiupi2.common.model.WebModel;
import com.ejiupi2.common.pmodel.ProductDetail;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.RSQueryProductList;
import com.ejiupi2.common.temporary.mvpbase.BaseActivity;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.DisplayUtil;
import com.ejiupi2.common.tools.PageSizeUtils;
import com.ejiupi2.common.tools.SPStorage;
import com.ejiupi2.common.tools.ShopCartStringUtil;
import com.ejiupi2.common.tools.ShopCartUtil;
import com.ejiupi2.common.tools.Util_V2;
import com.ejiupi2.common.widgets.LoadMoreRecyclerView;
import com.ejiupi2.common.widgets.ProductSearchView;
import com.ejiupi2.common.widgets.RecyclerViewItemDecoration;
import com.ejiupi2.commonbusiness.common.bean.resp.BatchSettingVO;
import com.ejiupi2.coupons.CouponTipsUtil;
import com.ejiupi2.main.presenter.GetSettingValuePresenter;
import com.ejiupi2.main.presenter.YDatabaseManager;
import com.ejiupi2.productnew.RecommendProductListPresenter;
import com.ejiupi2.productnew.adapter.viewholder.ItemRecommendProductViewHolder;
import com.ejiupi2.productnew.adapter.viewholder.RecommndItemDecoration;
import com.ejiupi2.productnew.model.CombineDetailDatas;
import com.google.gson.reflect.TypeToken;
import com.landingtech.tools.utils.AppConfig;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.adapter.MyShelfEmptyAdapter;
import com.mirito.shopmall.proudct.specialcategory.adapter.RefactoringShelfAdapter;
import com.mirito.shopmall.proudct.specialcategory.adapter.viewholder.MyShelfRecommendEmptyViewHolder;
import com.mirito.shopmall.proudct.specialcategory.adapter.viewholder.ShelfItemViewHolder;
import com.mirito.shopmall.proudct.specialcategory.analyze.AnalyzeAreaTools;
import com.mirito.shopmall.proudct.specialcategory.model.rs.MyShelfProductListVO;
import com.mirito.shopmall.proudct.specialcategory.model.rs.ProductListVO;
import com.mirito.shopmall.proudct.specialcategory.presenter.MyShelfPresenter;
import com.mirito.shopmall.proudct.specialcategory.presenter.MyShelfView;
import com.mirito.shopmall.proudct.specialcategory.widget.BasePopupWindow;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的货架
 */
public class YJPMyShelfActivity extends BaseActivity implements OnLoadMoreListener, OnDragFinishListener,
        ProductSearchView.OnViewClickListener,
        MyShelfEmptyAdapter.OnProductItemClickListener,
        RefactoringShelfAdapter.IOutterOnBatchOnclick, ShelfItemViewHolder.ISelectItemOnclick,
        MyShelfPresenter.OnRecommendProductListListener, MyShelfView, EasyPermissions.PermissionCallbacks {

    /**
     * Used twice: as the intent extra key under which the caller passes the PurchaseColumnListVO,
     * and as the AppConfig flag key recording that the guide mask was dismissed, which
     * showProducts reads to keep the mask hidden.
     */
    public static final String FRAGMENT_TAG = "YJPMyShelfFragment";

    private static final int REQUEST_CODE_SCAN_PERMISSION = 1;
    private MyShelfPresenter presenter = new MyShelfPresenter();
    /**
     * Recommendation page size from PageSizeUtils, with 20 given as the default; also handed to
     * loadMoreRecyclerView.
     */
    private int pageSize;
    /**
     * 1-based recommendation page. onResume resets it to 1, onLoadMore advances it only once
     * recommendations exist, and onFailed or a page past totalPages step it back, so that page
     * number is requested again next time.
     */
    private int pageNumber = 1;
    /**
     * Read once in initViews. The 游客 login type hides the bottom cart bar and the scan button, and
     * makes requestRecommendProducts return without a request.
     */
    private int loginType;
    private LinearLayout emptyView;
    private YDatabaseManager databaseManager;
    private YDatabase database;
    private RelativeLayout maskLayout;
    private View quickDeliveryButton;
    private View backLayout;
    private ProductSearchView productSearchView;
    /**
     * Categories from the latest shelf load, shared with the popup grid adapter. Their isSelected
     * flags mark the highlighted popup cell and are indexed by tab position, so this list's order
     * must match the tab order built in showShelfProducts.
     */
    private List<MyShelfProductListVO> shelfProductList;
    private int productCount;

    //更多分类
    private View popupBackground;

    //推荐的时候才有的
    private MyShelfEmptyAdapter emptyAdapter;
    /**
     * Four-column category grid inside the popup. It is inflated once, but its layout manager and
     * decoration are replaced on every shelf load.
     */
    RecyclerView popupRecyclerView;
    /**
     * Adapter of the shelf list: category title rows (isGroup) each followed by their product
     * rows, which is the order the tab and scroll code rely on when looking up positions.
     */
    RefactoringShelfAdapter shelfAdapter;
    SwipeToLoadLayout swipeToLoadLayout;
    LoadMoreRecyclerView loadMoreRecyclerView;
    /**
     * Column passed in by the caller. It may be null; loads and the cart summary then pass a null
     * or empty column id, and the page arguments are null.
     */
    PurchaseColumnListVO columnInfo;
    /**
     * Height of row 0, captured by getScrollOffset whenever row 0 is the first visible row. It
     * stays 0 until that happens and is added to the offsets of later positions.
     */
    int firstItemHeight;
    /**
     * Adapter of the popup category grid, rebuilt in showShelfProducts and notified after every
     * change of the isSelected flags.
     */
    ShelfItemViewHolder shelfItemAdapter;
    /**
     * Kept so that onResume can remove it before showShelfProducts adds a fresh one.
     */
    RecyclerView.ItemDecoration itemDecoration;
    /**
     * Product rows without title rows, refreshed in showProducts. The footer counter shows the
     * 1-based index of the last visible product within this list.
     */
    List<ProductListVO> productList;
    private TabLayout tabLayout;
    private RelativeLayout arrowLayout;
    private RecyclerView productListView;
    private ImageView scanImage;
    private RelativeLayout bottomLayout;
    private TextView priceText;
    private TextView deliverTipText;
    private Button addToCartButton;
    /**
     * True while the shelf scroll comes from the user's finger. Tab taps and popup picks clear it,
     * so the scroll they start neither moves the tab away from the chosen category nor triggers
     * loadGroupSkus.
     */
    private boolean isUserScrolling;

    private CustomLayoutManager layoutManager;
    private View popupView;
    private BasePopupWindow popupWindow;
    /**
     * Setting value for the presale label. It is read in initViews and again in
     * isSelfPickAvailable, and passed to the recommendation adapter.
     */
    private String presaleTag;
    private TextView footerText;

    /**
     * Opens the scan reward rules in the web screen. The URL comes from the settings presenter: an
     * empty value only shows a toast, otherwise the WebModel travels under the "web_data" extra.
     */
    private void showScanRewardRule() {
        Intent intent = new Intent(this, BaseRedirectWebViewActivity.class);
        String url = new GetSettingValuePresenter(this).getValueByKey(GetSettingValuePresenter.SettingValues.我的类目扫码URL.value);
        WebModel model = new WebModel();
        if (StringUtil.isEmpty(url)) {
            ToastUtils.show(this, "无法获取我的货架扫码奖励详情");
        } else {
            model.setUrl(url);
            model.setTitle("红包奖励");
            model.setPageId("ShortCut_RichScan_Rule");
            model.setPageName("快捷进货_扫码送红包规则");

            intent.putExtra("web_data", model);
            startActivity(intent);
        }
    }

    /**
     * Answers whether self pickup is allowed, returning false when no app setting is stored. As a
     * side effect it refreshes presaleTag from the settings.
     */
    private boolean isSelfPickAvailable() {
        BatchSettingVO appSetting = SPStorage.getAppSetting(this);
        presaleTag = new GetSettingValuePresenter(mContext).getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);
        return appSetting != null && Util_V2.canSelfPick(this, appSetting);
    }

    @Override
    protected String setPageName() {
        return "快捷进货";
    }

    @Override
    protected String getPageId() {
        return "ShortCut_Order";
    }

    @Override
    protected void initViews() {
        init("我的货架");
        // Attached before anything can load; the result of onResume's loadShelf comes back through
        // the view callbacks of this activity.
        presenter.attach(this);
        columnInfo = (PurchaseColumnListVO) getIntent().getSerializableExtra(FRAGMENT_TAG);
        quickDeliveryButton = findViewById(R.id.btn_quick_delivery);
        backLayout = findViewById(R.id.layout_back);
        productSearchView = findViewById(R.id.productSearchView);
        // The search box acts only as a button: editing and text selection are off, and taps reach
        // onViewClick, which routes to the search screen.
        productSearchView.setSearchEditenable(false);
        productSearchView.clearCustomSelectionActionMode();
        productSearchView.setBackgroundResource(R.drawable.shape_bg_top_search);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        quickDeliveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScanRewardRule();
            }
        });
        productSearchView.setOnViewClickListener(this);
        maskLayout = findViewById(R.id.mask);
        tabLayout = findViewById(R.id.tab_item);
        arrowLayout = findViewById(R.id.arrow);
        productListView = findViewById(R.id.product_list);
        footerText = findViewById(R.id.tv_footer);
        scanImage = findViewById(R.id.img_scan);
        priceText = findViewById(R.id.price);
        deliverTipText = findViewById(R.id.deliver_tip);
        addToCartButton = findViewById(R.id.btn_add_and_to_shop_cart);

        // Layout manager for the shelf list, attached in initAdapter; the tab and scroll listeners
        // query it for visible positions.
        layoutManager = new CustomLayoutManager(this);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);

        pageSize = PageSizeUtils.getPageSize(this, 20);
        loadMoreRecyclerView = findViewById(R.id.swipe_target);
        emptyView = findViewById(R.id.empty_view);
        loadMoreRecyclerView.setPageSize(pageSize);
        bottomLayout = findViewById(R.id.bottom);
        // Recommended products use loadMoreRecyclerView in a two-column grid, separate from the
        // shelf list productListView.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        loadMoreRecyclerView.setLayoutManager(manager);
        database = YDatabase.getInstance();

        databaseManager = new YDatabaseManager(this);
        productSearchView.setColumnNameHint(columnInfo);

        // Only the load-more gesture is active; it reaches onLoadMore.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        loadMoreRecyclerView.addItemDecoration(new RecommndItemDecoration(manager, mContext));

        // A dedicated pool that keeps up to 10 spare views of view type 1.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        loadMoreRecyclerView.setRecycledViewPool(pool);
        pool.setMaxRecycledViews(1, 10);

        presaleTag = new GetSettingValuePresenter(mContext).getValueByKey(GetSettingValuePresenter.SettingValues.预售产品标签.value);
        loginType = SPStorage.getLoginType(this);
        // Guests see neither the cart bar nor the scan button; showShelfProducts repeats this
        // check when it shows them again.
        if (loginType == ApiConstants.LoginType.游客.loginType) {
            bottomLayout.setVisibility(View.GONE);
            scanImage.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            scanImage.setVisibility(View.VISIBLE);
        }

        // Adapter for the empty-shelf state, holding the empty prompt plus recommended products.
        // Self pickup, presale label and login type are set on it before it is attached.
        emptyAdapter = new MyShelfEmptyAdapter();
        emptyAdapter.setCanSelfPick(isSelfPickAvailable());
        emptyAdapter.setPresaleTag(presaleTag);
        emptyAdapter.setLoginType(loginType);
        loadMoreRecyclerView.setAdapter(emptyAdapter);
        // The recyclerView's own end-of-list trigger turns off the swipe load-more before calling
        // onLoadMore, so both triggers cannot ask for the same page together. onSuccess and
        // onFailed turn it back on.
        loadMoreRecyclerView.setOnLastLoadMoreListener(new LoadMoreRecyclerView.OnLastLoadMoreListener() {
            @Override
            public void onLastLoadMore() {
                swipeToLoadLayout.setLoadMoreEnabled(false);
                onLoadMore();
            }
        });
        // The popup content must be inflated before the window that wraps it is created.
        initPopupWindowView();
        initPopupWindow();
    }

    @Override
    protected void initEvents() {
        // Recommendation results from the presenter come back to onSuccess and onFailed.
        presenter.setOnRecommendProductListListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        emptyAdapter.setOnProductItemClickListener(this);
        emptyAdapter.setOnEmptyClickListener(new EmptyListClickListener());
        // Adds a recommended product to the cart. The SKU is marked 普通商品, and a 经销商 sale mode
        // takes its companyId as shop id. The one-item list is sent as JSON in the router path,
        // with the ExtendType telling the router to read skuVOs as List<ProductSkuVO>.
        emptyAdapter.setOnAddShopCartClickListener(new ItemRecommendProductViewHolder.OnAddShopCartClickListener() {
            @Override
            public void onAddShopCartClick(View view, ProductSkuVO vo) {
                vo.productType = ApiConstants.ProductType.普通商品.type;
                if (vo.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
                    vo.setShopId(vo.companyId);
                }
                List<ProductSkuVO> list = new ArrayList<>();
                list.add(vo);
                EjiupiRouter.getClient(mContext).build(String.format(RouterRules.CI_ADD_SHOP_CART, ShopCartStringUtil.getUTF8Json(list)), new ExtendType[]{new ExtendType("skuVOs", new TypeToken<List<ProductSkuVO>>() {

                }.getType())}).navigate(new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        ToastUtils.show(YJPMyShelfActivity.this, "加入购物车成功");
                    }
                });
            }
        });

        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestScanPermission();
            }
        });
        // Tapping the guide mask hides it and stores the flag under FRAGMENT_TAG, so later
        // showProducts calls keep it hidden.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.getInstance().putBoolean(FRAGMENT_TAG, true);
                maskLayout.setVisibility(View.GONE);
            }
        });
        // Selecting a tab scrolls the shelf so that the first row whose productName equals the tab
        // text sits at the top, then loads details for that category and its neighbours. Title
        // rows carry the category name, as scrollToTab in onScrolled relies on. When no row
        // matches, row 0 is used.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                isUserScrolling = false;
                String tabName = tab.getText().toString();
                selectedTabPosition = tab.getPosition();
                List<ProductListVO> productCacheListVOs = shelfAdapter.getItems();
                int position = 0;
                for (int i = 0; i < productCacheListVOs.size(); i++) {
                    ProductListVO row = productCacheListVOs.get(i);
                    if (row.productName.equals(tabName)) {
                        position = i;
                        break;
                    }
                }
                layoutManager.scrollToPositionWithOffset(position, 0);
                loadTabProducts(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Returning false leaves the event to the RecyclerView; the listener only records that a
        // finger is moving the list.
        productListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    isUserScrolling = true;
                }
                return false;
            }
        });
        // Once scrolling stops after a user drag, the first visible product names the group whose
        // details are fetched. This happens only when getScrollOffset reports more than 700
        // pixels, so small moves near the top do not start a request.
        productListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    List<ProductListVO> list = shelfAdapter.getItems();
                    if (list == null || list.isEmpty()) return;
                    ProductListVO productListVO = list.get(firstVisiblePosition);
                    // A title row stands for the group it heads, whose first product is the next row.
                    if (productListVO.isGroup && firstVisiblePosition + 1 < list.size()) productListVO = list.get(firstVisiblePosition + 1);
                    if (!productListVO.isGroup) {
                        if (isUserScrolling) {
                            int offset = getScrollOffset();

                            if (offset > 700) {
                                loadGroupSkus(productListVO);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                List<ProductListVO> list = shelfAdapter.getItems();
                if (list == null || list.isEmpty()) return;
                ProductListVO productListVO = list.get(firstVisiblePosition);
                if (productListVO.isGroup) {
                    scrollToTab(productListVO.productName);
                } else {

                    String groupName = findGroupName(productListVO);
                    if (!isUserScrolling) {
                        String tabText = tabLayout.getTabAt(selectedTabPosition).getText().toString();
                        if (groupName.equals(tabText)) {
                            scrollToTab(groupName);
                        } else {
                            scrollToTab(tabText);
                        }
                    } else {
                        scrollToTab(groupName);
                    }
                    // When the last visible row is a product, the counter shows its 1-based place
                    // in productList and the total; for example, the 5th of 42 products is
                    // formatted with 5 and 42. Each scroll event pushes the 500 ms hide back, so
                    // the footer disappears half a second after scrolling stops.
                    ProductListVO lastVisibleProduct = list.get(layoutManager.findLastVisibleItemPosition());
                    if (lastVisibleProduct != null && !TextUtils.isEmpty(lastVisibleProduct.productSkuId)) {
                        footerText.setVisibility(View.VISIBLE);
                        footerText.setText(String.format(getString(R.string.footer_text), productList.indexOf(lastVisibleProduct) + 1, shelfAdapter.countProducts()));
                        footerText.removeCallbacks(hideFooterRunnable);
                        footerText.postDelayed(hideFooterRunnable, 500);
                    }
                }
            }
        });

        // The arrow toggles the category popup below itself.
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(arrowLayout);
                }
            }
        });
        // Opens the shopping cart for the current column, passing whether a column is set;
        // updateCartSummary writes the cart count into this button's label.
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputWindow();
                ShopCartUtil.jumpShopCar(mContext, columnInfo, columnInfo != null, true, false);
            }
        });
    }


    /**
     * Fetches details for the category whose title row sits at position, plus the neighbouring
     * categories chosen by collectSkuIds. Tracking uses the row after the title, the category's
     * first product. Nothing is tracked or requested when no id is left to fetch.
     */
    private void loadTabProducts(int position) {
        List<ProductListVO> list = shelfAdapter.getItems();
        if (list == null || list.isEmpty()) return;
        ProductListVO categoryProduct = list.get(position);
        List<Long> skuIds = collectSkuIds(categoryProduct.productName);

        if (!skuIds.isEmpty()) {
            AnalyzeAreaTools.trackShortCutCategoryFilter(list.get(position + 1), "ShortCut_Order");
            presenter.queryProductDetails(this, skuIds);
        }
    }

    /**
     * Estimates how far the shelf has scrolled from the first visible row: its position times its
     * height, minus its top, plus the height of row 0 for later positions. For example, position 3
     * with 200 px rows, a top at -50 and a 120 px row 0 gives 3*200+50+120 = 770, past the 700
     * threshold. At position 0 the offset is just -top.
     */
    private int getScrollOffset() {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisiblePosition == 0) {
            firstItemHeight = layoutManager.findViewByPosition(0).getHeight();
        }
        View firstView = layoutManager.findViewByPosition(firstVisiblePosition);
        int firstViewHeight = firstView.getHeight();
        int offset = 0;
        if (firstVisiblePosition == 0) {
            offset = firstVisiblePosition * firstViewHeight - firstView.getTop();
        } else {
            offset = firstVisiblePosition * firstViewHeight - firstView.getTop() + firstItemHeight;
        }
        return offset;
    }

    /**
     * Queries up to 20 products of the given product's group that are neither title rows nor
     * already merged (isAdd). Unlike collectSkuIds, it looks only at this one group and leaves the
     * isAdd flags unchanged.
     */
    private void loadGroupSkus(ProductListVO productListVO) {
        List<Long> skuIds = new ArrayList<>();
        String groupName = findGroupName(productListVO);
        List<ProductListVO> groupProducts = categoryProductMap.get(groupName);
        int maxSize = 20;
        for (int i = 0; i < groupProducts.size(); i++) {
            ProductListVO suspectProduct = groupProducts.get(i);
            if (!suspectProduct.isGroup && !suspectProduct.isAdd && maxSize > 0) {
                skuIds.add(Long.valueOf(suspectProduct.productSkuId));
                maxSize--;
            }
        }

        if (!skuIds.isEmpty()) {
            presenter.queryProductDetails(this, skuIds);
        }
    }

    /**
     * setScrollPosition only moves the indicator and the strip without selecting the tab, so
     * onTabSelected does not fire and selectedTabPosition keeps the user's last choice. The popup
     * flags follow the indicator.
     */
    private void scrollToTab(String categoryName) {
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getText().toString().equals(categoryName)) {
                tabLayout.setScrollPosition(i, 0, true);
                updateSelectedFlags(i);
                shelfItemAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Find the category the item product belongs to.
     *
     * @param productListVO the item product
     * @return the category
     */
    private String findGroupName(ProductListVO productListVO) {
        // Returns the first category, in shelf order, whose list contains the row according to
        // List.contains, or null when none does.
        for (String groupName : categoryProductMap.keySet()) {
            if (categoryProductMap.get(groupName).contains(productListVO)) {
                return groupName;
            }
        }
        return null;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.specialcategory_activity_my_shelf_item;
    }

    @Override
    protected void initDatas() {

    }

    /**
     * Every resume clears the tabs, rows, category names, category map and popup state, then
     * reloads the shelf from page 1. Quantities changed on other screens therefore show up. The
     * popup decoration is removed because showShelfProducts adds a new one each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //重置数据
        if (shelfAdapter != null) {
            categoryNames.clear();
            categoryProductMap.clear();
            shelfAdapter.getItems().clear();
            tabLayout.removeAllTabs();
        }
        if (shelfItemAdapter != null) {
            shelfItemAdapter.getCategories().clear();
        }
        if (popupRecyclerView != null) {
            popupRecyclerView.removeItemDecoration(itemDecoration);
            popupRecyclerView.setLayoutManager(null);
        }
        // Recommendations start again from page 1. The shelf is loaded for the passed column, or
        // with a null column id when none was passed.
        pageNumber = 1;
        presenter.loadShelf(this, columnInfo != null ? columnInfo.columnId : null);
        // Cart totals are read from the local database, independent of the shelf request.
        updateCartSummary();
    }


    /**
     * Maps each category name to its product rows, in the order the server listed the categories;
     * shared by the tab, scroll and id-collection code. A repeated category name keeps only the
     * later list, while categoryNames and the tabs keep both entries.
     */
    private LinkedHashMap<String, List<ProductListVO>> categoryProductMap = new LinkedHashMap<>();
    /**
     * Category names in tab order, which collectSkuIds walks to reach the categories before and
     * after a given one.
     */
    private List<String> categoryNames = new ArrayList<>();
    /**
     * Tab last chosen by a tap or a popup pick; scrollToTab does not change it.
     */
    private int selectedTabPosition = 0;

    @Override
    protected void initAdapter() {
        // Shelf quantity changes come back through onBatchClick.
        shelfAdapter = new RefactoringShelfAdapter(this);
        shelfAdapter.setBatchClickListener(this);
        productListView.setLayoutManager(layoutManager);
        // Must run before setAdapter: RecyclerView.Adapter throws IllegalStateException if
        // setHasStableIds is called while observers are registered.
        shelfAdapter.setHasStableIds(true);
        productListView.setAdapter(shelfAdapter);
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    /**
     * Marks only the category at tabPosition as selected; a position outside the list clears every
     * flag.
     */
    private void updateSelectedFlags(int tabPosition) {
        for (int i = 0; i < shelfProductList.size(); i++) {
            if (i == tabPosition) {
                shelfProductList.get(i).isSelected = true;
            } else {
                shelfProductList.get(i).isSelected = false;
            }
        }
    }

    @Override
    public void showShelfProducts(List<MyShelfProductListVO> productListVOs) {
        // An empty shelf swaps the list for the empty view, hides the cart bar and scan button,
        // and asks for recommendations instead.
        if (productListVOs.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            productListView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            scanImage.setVisibility(View.GONE);
            requestRecommendProducts();
        } else {
            emptyView.setVisibility(View.GONE);
            if (loginType != ApiConstants.LoginType.游客.loginType) {
                bottomLayout.setVisibility(View.VISIBLE);
                scanImage.setVisibility(View.VISIBLE);
            }
            // Builds one tab per category in server order, tagging each with its index and
            // selecting the first. Selecting it fires onTabSelected, which returns without a
            // request while the shelf rows are still empty, as they are after onResume.
            for (int i = 0; i < productListVOs.size(); i++) {
                MyShelfProductListVO shelfCategory = productListVOs.get(i);
                if (i == 0) {
                    shelfCategory.isSelected = true;
                    tabLayout.addTab(tabLayout.newTab().setText(shelfCategory.categoryName).setTag(i), true);
                } else {
                    shelfCategory.isSelected = false;
                    tabLayout.addTab(tabLayout.newTab().setText(shelfCategory.categoryName).setTag(i), false);
                }
                categoryNames.add(shelfCategory.categoryName);
            }

            // More than 4 tabs reveals the arrow that opens the category grid.
            if (tabLayout.getTabCount() > 4) {
                arrowLayout.setVisibility(View.VISIBLE);
            } else {
                arrowLayout.setVisibility(View.GONE);
            }
            shelfProductList = productListVOs;
            // Sets up the popup grid: four columns, with 8 dp transparent gaps on the left, right
            // and bottom of each cell.
            GridLayoutManager manager = new GridLayoutManager(this, 4);
            popupRecyclerView.setHasFixedSize(true);
            popupRecyclerView.setNestedScrollingEnabled(false);
            popupRecyclerView.setLayoutManager(manager);
            int space = DisplayUtil.dip2px(this, 8);
            itemDecoration = new RecyclerViewItemDecoration.Builder(this).
                    mode(2).color(ContextCompat.getColor(this, R.color.transparent)).
                    gridLeftVisible(true).gridTopVisible(false).gridRightVisible(true).gridBottomVisible(true).
                    thickness(space).create();
            popupRecyclerView.addItemDecoration(itemDecoration);
            shelfItemAdapter = new ShelfItemViewHolder(shelfProductList);
            shelfItemAdapter.setItemSelectListener(this);
            popupRecyclerView.setAdapter(shelfItemAdapter);

            // Stamps each product with its category id and fills categoryProductMap in category
            // order; a category without a product list is mapped to null.
            for (int i = 0; i < productListVOs.size(); i++) {
                MyShelfProductListVO shelfProduct = productListVOs.get(i);
                if (shelfProduct.productList != null) {
                    for (int j = 0; j < shelfProduct.productList.size(); j++) {
                        ProductListVO product = shelfProduct.productList.get(j);
                        product.categoryId = shelfProduct.categoryId;
                    }
                }
                categoryProductMap.put(shelfProduct.categoryName, shelfProduct.productList);
            }

            ((SimpleItemAnimator) productListView.getItemAnimator()).setSupportsChangeAnimations(false);
            // Change animations were just turned off, so detail updates redraw rows without a
            // cross-fade. The grouped rows go to the adapter, and the list stays hidden until
            // showProducts has merged details.
            shelfAdapter.addGroupedProducts(categoryProductMap);
            productListView.setVisibility(View.GONE);
            deliverTipText.setText(CouponTipsUtil.getCouponTips(mContext, columnInfo));
            if (shelfProductList != null && shelfProductList.size() > 0) {
                // The empty group name sends collectSkuIds down its preload path: the first 20
                // rows plus every category of at most 5 rows.
                String groupName = "";
                List<Long> skuIds = collectSkuIds(groupName);
                if (!skuIds.isEmpty()) {
                    presenter.queryProductDetails(this, skuIds);
                }
            }
        }
    }

    @Override
    public void showProducts(ArrayList<ProductSkuVO> datas) {
        // A null result only ends the progress dialog; the rows and the list visibility stay as
        // they were.
        if (datas == null) {
            setProgersssDialogVisible(false);
            return;
        }
        // Matches every row against every returned SKU by productSkuId. A match marks the row
        // isAdd, attaches the detail, refreshes its display fields and sets its quantity from the
        // cart cache. The cost grows with rows times results.
        List<ProductListVO> dataList = shelfAdapter.getItems();
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < datas.size(); j++) {
                ProductListVO productCacheListVO = dataList.get(i);
                if (!productCacheListVO.isGroup && productCacheListVO.productSkuId.equals(datas.get(j).productSkuId)) {
                    dataList.get(i).isAdd = true;//标记已经加入过购物车价格数据的，不用再请求融合了
                    productCacheListVO.productSkuVO = datas.get(j);
                    productCacheListVO.productSkuVO.updateShow();

                    updateCartCount(productCacheListVO);
                }
            }
        }
        // After the merge the list becomes visible, and the non-group product list and product
        // count are refreshed for the footer counter. The guide mask shows until it has been
        // dismissed once.
        shelfAdapter.setProducts(dataList);
        productListView.setVisibility(View.VISIBLE);
        productList = shelfAdapter.getNonGroupProducts();
        productCount = shelfAdapter.countProducts();
        if (AppConfig.getInstance().getBoolean(FRAGMENT_TAG)) {
            maskLayout.setVisibility(View.GONE);
        } else {
            maskLayout.setVisibility(View.VISIBLE);
        }
        setProgersssDialogVisible(false);
    }

    /**
     * The quantity shown for a product is its cached cart count plus any extra count; for example,
     * count 3 with extra 2 gives 5, and a product absent from the cache gets 0. Without a detail
     * or a database the row is left untouched.
     */
    private void updateCartCount(ProductListVO productCacheListVO) {
        ProductSkuVO productSkuVO = productCacheListVO.productSkuVO;
        if (productSkuVO == null || database == null) {
            return;
        }
        ShopCartCache shopCartCache = database.queryShopCartCache(productSkuVO.productSkuId, productSkuVO.getLocalSourceIdInfo());

        if (shopCartCache != null) {
            if (shopCartCache.getExtraCount() == 0) {
                productSkuVO.mCurrentNumber = shopCartCache.getCount();
            } else {

                productSkuVO.mCurrentNumber = shopCartCache.getCount() + shopCartCache.getExtraCount();
            }
        } else {
            productSkuVO.mCurrentNumber = 0;
        }
    }

    /**
     * Chooses which SKU ids to fetch. With an empty group name it takes every eligible preload
     * row, with no cap; otherwise it takes up to 20 from the group and its neighbours. Eligible
     * means not a title row, not isAdd and no detail yet. Every row looked at and not taken,
     * including already loaded rows and those past the cap, gets isAdd cleared, so loadGroupSkus
     * may ask for them again.
     */
    private List<Long> collectSkuIds(String groupName) {
        int maxCount = 20;
        List<Long> skuIds = new ArrayList<>();
        List<ProductListVO> preloadProducts = new ArrayList<>();
        List<ProductListVO> firstProducts = new ArrayList<>();
        List<ProductListVO> lastProducts = new ArrayList<>();
        if (TextUtils.isEmpty(groupName)) {
            preloadProducts = getPreloadProducts();
            for (int i = 0; i < preloadProducts.size(); i++) {
                ProductListVO suspectProduct = preloadProducts.get(i);
                if (!suspectProduct.isAdd && suspectProduct.productSkuVO == null && !suspectProduct.isGroup) {
                    skuIds.add(Long.valueOf(suspectProduct.productSkuId));
                } else {
                    suspectProduct.isAdd = false;
                }
            }
        } else {
            // work on a copy so the category lists in the map are not changed
            List<ProductListVO> productListVOs = new ArrayList<>(categoryProductMap.get(groupName));
            int index = categoryNames.indexOf(groupName);
            // Walks backwards from the group, nearest category first, until more than 10 products
            // are gathered or the first category is added. For example, with counts A4, B6, C8,
            // D3, E9 and group C, the backward walk gathers B then A (10 rows) and the forward
            // walk gathers D then E (12).
            while (firstProducts.size() <= 10 && index > 0) {
                index -= 1;
                String firstGroupName = categoryNames.get(index);
                firstProducts.addAll(categoryProductMap.get(firstGroupName));
            }
            index = categoryNames.indexOf(groupName);
            // Walks forwards through the following groups until more than 10 products are
            // gathered or the last group has been added.
            while (lastProducts.size() <= 10 && index < categoryNames.size()) {
                index += 1;
                if (index >= categoryNames.size()) {
                    break;
                }
                String lastGroupName = categoryNames.get(index);
                lastProducts.addAll(categoryProductMap.get(lastGroupName));
            }
            // Order of preference is the group itself, then the following categories, then the
            // preceding ones. In the example that is C's 8 rows, then D and E, then B and A: 30
            // rows, of which the first 20 eligible are taken.
            productListVOs.addAll(lastProducts);
            productListVOs.addAll(firstProducts);
            for (int i = 0; i < productListVOs.size(); i++) {
                ProductListVO suspectProduct = productListVOs.get(i);
                if (!suspectProduct.isAdd && suspectProduct.productSkuVO == null && maxCount > 0 && !suspectProduct.isGroup) {
                    skuIds.add(Long.valueOf(suspectProduct.productSkuId));
                    maxCount--;
                } else {
                    suspectProduct.isAdd = false;
                }
            }
        }

        return skuIds;
    }

    /**
     * Rows considered for the first request: the first 20 shelf rows, title rows included, plus
     * the whole list of each category holding at most 5 rows. For example, 50 rows and categories
     * of 3, 12 and 5 rows give 20 + 3 + 5 = 28 entries.
     */
    private List<ProductListVO> getPreloadProducts() {
        List<ProductListVO> preloadProducts = new ArrayList<>();
        if (shelfAdapter.getItems().size() >= 20) {
            preloadProducts.addAll(shelfAdapter.getItems().subList(0, 20));
        } else {
            preloadProducts.addAll(shelfAdapter.getItems());
        }

        for (String categoryName : categoryProductMap.keySet()) {
            if (categoryProductMap.get(categoryName).size() <= 5) {
                preloadProducts.addAll(categoryProductMap.get(categoryName));
            }
        }
        return preloadProducts;
    }

    private void initPopupWindowView() {
        // The popup background is black at alpha 99 of 255, and tapping it dismisses the popup.
        popupView = View.inflate(this, R.layout.layout_shelf_popupwindow, null);
        popupRecyclerView = popupView.findViewById(R.id.rv_item);
        popupBackground = popupView.findViewById(R.id.window_background);
        popupBackground.setBackgroundColor(Color.argb(99, 0, 0, 0));
        popupBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    private void initPopupWindow() {
        // Created only once, around popupView, and focusable. A background drawable is set
        // together with outside touch so that taps outside the window dismiss it.
        if (popupWindow == null) {
            popupWindow = new BasePopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Hides the footer counter; onScrolled reposts it on every scroll event.
     */
    private Runnable hideFooterRunnable = new Runnable() {
        @Override
        public void run() {
            footerText.setVisibility(View.GONE);
        }
    };

    @Override
    public void showError(int type, @StringRes int errStringId) {
        // Type 1 shows the no-data view without a message; other types show errStringId.
        if (type == 1) {
            setNoDataViewShow(type, null, 0);
        } else {
            setNoDataViewShow(type, errStringId, 0);
        }
    }

    @Override
    public void onShowLoding() {
        setProgersssDialogVisible(false);
    }

    @Override
    public void onHideLoding() {
        setProgersssDialogVisible(false);
    }

    /**
     * A pick in the popup grid moves the indicator, updates the grid flags and selects the tab,
     * whose onTabSelected scrolls the shelf and loads that category. isUserScrolling is cleared
     * first so that scroll keeps the chosen tab.
     */
    @Override
    public void onItemSelect(int position) {
        selectedTabPosition = position;
        updateSelectedFlags(position);
        isUserScrolling = false;
        tabLayout.setScrollPosition(position, 0, true);
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
        shelfItemAdapter.notifyDataSetChanged();
        popupWindow.dismiss();
    }

    /**
     * Guests get no recommendations. The progress dialog appears only for page 1 while fewer than
     * 3 recommendations are shown; the presenter answers through onSuccess or onFailed.
     */
    private void requestRecommendProducts() {
        if (loginType == ApiConstants.LoginType.游客.loginType) return;
        if (emptyAdapter.getProductCount() < 3 && pageNumber == 1) {
            setProgersssDialogVisible(true);
        }
        presenter.loadRecommendList(RecommendProductListPresenter.RecommendTarget.MY_SHELF.target, columnInfo == null ? null : columnInfo.columnId, pageNumber, pageSize, this, YJPMyShelfActivity.this);
    }

    @Override
    public void onSuccess(RSQueryProductList rs) {
        // A page past totalPages stops further loading and steps pageNumber back, so the counter
        // stays on the last real page.
        stopRefreshing();
        setProgersssDialogVisible(false);
        if (swipeToLoadLayout == null) return;
        swipeToLoadLayout.setLoadMoreEnabled(true);
        if (pageNumber <= rs.totalPages) {
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        } else {
            loadMoreRecyclerView.setCanLoadMore(false);
            if (pageNumber > 1) {
                pageNumber -= 1;
            }
            return;
        }

        if (rs.data != null && rs.data.size() > 0) {
            int listSize = rs.data.size();
            int productCount = emptyAdapter.getRecommendCount() + listSize;
            int totalCount = rs.totalCount;
            // When this page completes the total and the total is odd, the last item is dropped so
            // the two-column grid ends on a full row; for example, a total of 21 arriving as one
            // page of 21 shows 20.
            if (totalCount == productCount && totalCount % 2 == 1) {
                rs.data.remove(listSize - 1);
            }
            // Page 1 replaces the recommendations and hides the no-data view; later pages append.
            if (pageNumber == 1) {
                setNoDataViewVisible(false);
                emptyAdapter.setRecommendProducts(rs.data);
            } else {
                emptyAdapter.addRecommendProducts(rs.data);
            }
        }
        loadMoreRecyclerView.setCanLoadMore(true);
    }

    @Override
    public void onFailed(int retCode) {
        stopRefreshing();
        setProgersssDialogVisible(false);
        swipeToLoadLayout.setLoadMoreEnabled(true);
        // onLoadMore has already counted the failed page; stepping back asks for it again next time.
        if (pageNumber > 1) {
            pageNumber -= 1;
        }
    }

    /**
     * Ends both the refresh and the load-more animation; called on every recommendation result.
     */
    public void stopRefreshing() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onProductClick(ProductSkuVO productVO, View view) {

        ProductDetail detailDatas = new ProductDetail.Builder().mSkuId(productVO.productSkuId)
                .mImgUrl(productVO.imgUrl).imgsUrl(productVO.imgsUrl).build();
        String path = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(detailDatas), "");
        EjiupiRouter.getClient(YJPMyShelfActivity.this).build(path).navigate();
    }

    @Override
    public void onLoadMore() {
        if (emptyAdapter.getRecommendCount() > 0) {
            pageNumber++;
        }
        requestRecommendProducts();
    }

    @Override
    public void onBatchClick(ProductSkuVO skuVO) {
        skuVO.productType = ApiConstants.ProductType.普通商品.type;
        if (skuVO.saleMode == ApiConstants.ProductSaleMode.经销商.model) {
            skuVO.setShopId(skuVO.companyId);
        }
        skuVO.specialAreaId = columnInfo != null ? columnInfo.columnId : "";
        databaseManager.updateCount(skuVO);
        updateCartSummary();
    }

    @Override
    public void onItemClick(ProductSkuVO productSkuVO, ProductListVO groupProduct) {
        AnalyzeAreaTools.trackShortCutProductView(groupProduct, columnInfo, "ShortCut_Order");
        if (productSkuVO.productType == ApiConstants.ProductType.组合商品.type) {
            CombineDetailDatas detailDatas = new CombineDetailDatas.Builder().mPromotionId(productSkuVO.productSkuId).build();
            EjiupiRouter.getClient(YJPMyShelfActivity.this).build(String.format(RouterRules.CI_START_COMBINE_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(detailDatas))).navigate();
        } else {
            ProductDetail detailDatas = new ProductDetail.Builder().mSkuId(productSkuVO.productSkuId).mImgUrl(productSkuVO.imgUrl).imgsUrl(productSkuVO.imgsUrl).build();
            String path = String.format(RouterRules.CI_START_PRODUCT_DETAIL_ACTIVITY, ShopCartStringUtil.getUTF8Json(detailDatas), "");
            EjiupiRouter.getClient(YJPMyShelfActivity.this).build(path).navigate();
        }
    }

    /**
     * Reads [price, count] strings from the database; anything but a two-element result leaves the
     * labels as they are. A price that fails to parse leaves both at 0, since count is parsed
     * after it, while a bad count keeps the parsed price. For example, ["36.5", "4"] shows the
     * formatted 36.5 and a label with 4.
     */
    private void updateCartSummary() {
        String[] res = database.queryCartTotals(null);
        if (res != null && res.length == 2) {
            double price = 0;
            int count = 0;
            try {
                price = Double.parseDouble(res[0]);
                count = Integer.parseInt(res[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            deliverTipText.setText(CouponTipsUtil.getCouponTips(mContext, columnInfo));
            String showPrice = ShopCartStringUtil.getShowPriceStr(price);
            priceText.setText(showPrice);
            String showCount = ("去购物车(" + count + ")");
            addToCartButton.setText(showCount);
        }
    }

    private void resetCartSummary() {
        priceText.setText("¥0.00");
        addToCartButton.setText("去购物车");
        deliverTipText.setText(CouponTipsUtil.getCouponTips(mContext, columnInfo));
    }

    @Override
    public void onViewClick(View v, String inputText) {
        int id = v.getId();
        if (id == R.id.et_search) {
            EjiupiRouter.getClient(mContext).build(String.format(RouterRules.CI_START_SEARCH_ACTIVITY, ShopCartStringUtil.getUTF8Json(columnInfo))).navigate();
        } else if (id == R.id.iv_voice) {
            String path = String.format(RouterRules.CI_START_VOICE_SEARCH_ACTIVITY, VoiceSearchSource.其他.source);
            EjiupiRouter.getClient(YJPMyShelfActivity.this).build(path).navigate();
        }
    }

    @Override
    public void onPageFinish() {
        finish();
    }

    private void openScanner() {
        // With FLAG_ACTIVITY_CLEAR_TOP, if the scanner already runs in this task, the activities
        // above it are closed instead of a second scanner being stacked.
        Intent intent = new Intent(mContext, ScanZBarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (perms != null && perms.size() == 2) {
            openScanner();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @AfterPermissionGranted(REQUEST_CODE_SCAN_PERMISSION)
    private void requestScanPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            openScanner();
        } else {
            EasyPermissions.requestPermissions(this, "扫码需要打开相机和闪光灯的权限", REQUEST_CODE_SCAN_PERMISSION, permissions);
        }
    }

    @Override
    protected <T> Object getPageStartBusiness() {
        return buildPageArgs();
    }

    @Override
    protected <T> Object getPageEndBusiness() {
        return buildPageArgs();
    }

    /**
     * Page start and end analytics both carry the column id as AreaId, or null when there is no
     * column.
     */
    private Map<String, Object> buildPageArgs() {
        return columnInfo == null ? null
                : new Arg.Builder()
                .put("AreaId", columnInfo.columnId)
                .build()
                .getArgs();

    }

    /**
     * Tapping the empty-shelf prompt starts the same scan permission flow as the scan button.
     */
    class EmptyListClickListener implements MyShelfRecommendEmptyViewHolder.OnEmptyClickListener {
        @Override
        public void onEmptyClick(View view) {
            requestScanPermission();
        }
    }
}
