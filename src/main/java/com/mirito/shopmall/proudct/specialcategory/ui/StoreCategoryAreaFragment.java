/*
 * Shows a dealer shop's category page: the inherited category list plus a banner strip and a
 * horizontal coupon strip above it. initView reads the shop id and the banner and coupon JSON
 * lists from the fragment arguments, then builds both strips. Later coupon lists come in through
 * setDealerCoupons, and onResume or becoming visible asks the presenter for coupons only when the
 * user is logged in. The flags hasBanners, hasCoupons and isShowCoupons decide visibility. They
 * are shared by the setup code, the close button and a broadcast receiver that shows or hides both
 * strips.
 */
package com.mirito.shopmall.proudct.specialcategory.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutViewFactory;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.fragment.DealerCouponsObtainModel;
import com.ejiupi2.common.rsbean.BannerVO;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.tools.ApiConstants;
import com.ejiupi2.common.tools.SPStorage;
import com.google.gson.reflect.TypeToken;
import com.landingtech.tools.utils.GsonTools;
import com.landingtech.tools.utils.StringUtil;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.adapter.StoreHomePageBannerAdapter;
import com.mirito.shopmall.proudct.specialcategory.adapter.StoreHomePageCouponAdapter;
import com.mirito.shopmall.proudct.specialcategory.adapter.storeadapter.StoreBannerListener;
import com.mirito.shopmall.proudct.specialcategory.presenter.StoreCategoryAreaPresenter;
import com.mirito.shopmall.proudct.specialcategory.presenter.StoreCategoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销商铺的
 */

public class StoreCategoryAreaFragment extends YJPCategoryAreaFragment implements StoreCategoryView {
    /**
     * Argument keys: the brands and coupons values are JSON arrays, parsed in initView into
     * BannerVO and DealerCouponsObtainModel lists.
     */
    public static final String PARAM_SHOP_ID = "shop_id";
    public static final String PARAM_BRANDS = "brands";
    public static final String PARAM_COUPONS = "coupons";

    /**
     * The banner and image type ids size the recycled view pool in initBannerRecycleView: at most
     * one banner view and four image views are kept.
     */
    public static final int TYPE_BANNER = 1; //轮播图
    public static final int TYPE_BANNER_IMAGE = 2; //图片
    public static final int TYPE_COUPON = 4; //优惠券

    /**
     * The fragment sends the update-amount and coupon-center actions, and its receiver listens for
     * the show-brands and hidden-brands actions.
     */
    public static final String STORE_UPDATE_AMOUNT = "com.orange.store.updateamount";
    public static final String STORE_SHOW_BRANDS = "com.orange.store.showBrands";
    public static final String STORE_HIDDEN_BRANDS = "com.orange.store.hiddenBrands";
    public static final String STORE_COUPON_CENTER = "com.orange.store.couponcenter";


    private StoreCategoryAreaPresenter presenter;
    private RecyclerView rv_store_category_coupon; //优惠券
    private RecyclerView rv_store_category_banner; //轮播
    private View rl_coupon_title;
    private StoreHomePageCouponAdapter couponAdapter = null;

    /**
     * Starts true and keeps the last show/hide request, so coupons that arrive later still follow
     * it.
     */
    private boolean isShowCoupons = true;
    private boolean hasCoupons, hasBanners;
    private String shopId;
    private StoreBannerListener bannerListener;
    private RecyclerView.RecycledViewPool mPool;
    private DelegateAdapter delegateAdapter;
    private View rl_close_banner;
    private StoreBrandsReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so a recreated view keeps its old layout instead
        // of inflating a new one.
        if (view == null) {
            view = inflater.inflate(R.layout.specialcategory_activity_store_category,
                    container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView();
        // Runs after initView because shopId is read from the arguments there; before that the
        // load would get a null shop id.
        reload();
        if (yjpCategoryAreaFragmentView != null) {
            yjpCategoryAreaFragmentView.refreshPriceBar();
        }
        // The receiver is registered on the activity the first time onViewCreated runs, and
        // unregistered in onDestroy. A view recreated while the fragment lives keeps that one.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(STORE_SHOW_BRANDS);
        intentFilter.addAction(STORE_HIDDEN_BRANDS);
        if (receiver == null) {
            receiver = new StoreBrandsReceiver();
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void setDealerCoupons(List<DealerCouponsObtainModel> dealercoupon) {
        setCouponsAdapter(dealercoupon);
    }


    /**
     * 是否显示优惠券
     *
     * @param isShow
     */
    private void showOrHiddenCoupons(boolean isShow) {
        // Stored even when nothing changes on screen, so that a later setCouponsAdapter applies
        // the same choice.
        isShowCoupons = isShow;
        int visibility = isShow ? View.VISIBLE : View.GONE;
        // Acts only when the visibility would change and coupons exist. For example, a hide
        // request with no coupons leaves both views as they are.
        if (rv_store_category_coupon.getVisibility() != visibility && hasCoupons) {
            rl_coupon_title.setVisibility(visibility);
            rv_store_category_coupon.setVisibility(visibility);
        }
    }

    private void showOrHiddenBrands(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        // hasBanners is cleared by the close button, so after the user closes the banner a show
        // broadcast cannot bring it back.
        if (rv_store_category_banner.getVisibility() != visibility && hasBanners) {
            rv_store_category_banner.setVisibility(visibility);
            rl_close_banner.setVisibility(visibility);
        }
    }

    @Override
    public void reload() {

        if (yjpCategoryAreaPresenter != null) {
            yjpCategoryAreaPresenter.loadSecondPageCategory(getActivity(), shopId, null);
        }
    }

    @Override
    protected void initView() {
        // yjpCategoryAreaFragmentView is dereferenced below without a null check, so the parent
        // setup must have run first.
        super.initView();
        super.init(view, "经销商店铺类目");
        List<BannerVO> mbanners = null;
        List<DealerCouponsObtainModel> mcoupons = null;
        Bundle extras = getArguments();
        if (extras != null) {
            shopId = extras.getString(PARAM_SHOP_ID);
            String brandsjson = extras.getString(PARAM_BRANDS);
            // A missing or empty string leaves the list null, and the setters then hide that
            // strip.
            if (!StringUtil.isEmpty(brandsjson)) {
                mbanners = GsonTools.jsonToList(brandsjson, new TypeToken<List<BannerVO>>() {
                }.getType());
            }
            String couponsjson = extras.getString(PARAM_COUPONS);
            if (!StringUtil.isEmpty(couponsjson)) {
                mcoupons = GsonTools.jsonToList(couponsjson, new TypeToken<List<DealerCouponsObtainModel>>() {
                }.getType());
            }
        }

        presenter = new StoreCategoryAreaPresenter(getContext(), this);
        yjpCategoryAreaFragmentView.setShopId(shopId);


        bannerListener = new StoreBannerListener(getContext(), this);

        // Must run before the two setters, because they use the views, the pool and
        // delegateAdapter created here.
        initBannerRecycleView();
        setBannerAdapter(mbanners);

        setCouponsAdapter(mcoupons);

    }


    private void initBannerRecycleView() {
        rl_close_banner = view.findViewById(R.id.rl_close_banner);
        rl_close_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag as well as hiding the views makes the close last for later
                // show broadcasts.
                hasBanners = false;
                rv_store_category_banner.setVisibility(View.GONE);
                rv_store_category_banner.requestLayout();
                rl_close_banner.setVisibility(View.GONE);
            }
        });
        rl_coupon_title = view.findViewById(R.id.rl_coupon_title);
        rv_store_category_coupon = (RecyclerView) view.findViewById(R.id.rv_store_category_coupon);
        LinearLayoutManager couponManager = new LinearLayoutManager(getContext());
        // Coupons scroll sideways in one row.
        couponManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_store_category_coupon.setLayoutManager(couponManager);

        rv_store_category_banner = (RecyclerView) view.findViewById(R.id.rv_store_category_banner);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        // The virtual layout manager asks this factory for layout background views and gets an
        // ImageView stretched with FIT_XY.
        layoutManager.setLayoutViewFactory(new LayoutViewFactory() {
            @Override
            public View generateLayoutView(@NonNull Context context) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                return iv;
            }
        });

        rv_store_category_banner.setLayoutManager(layoutManager);

        //可以理解为缓存池
        mPool = new RecyclerView.RecycledViewPool();
        // This pool is given to the banner adapter below, so the limits apply to the views it
        // creates.
        mPool.setMaxRecycledViews(TYPE_BANNER, 1);
        mPool.setMaxRecycledViews(TYPE_BANNER_IMAGE, 4);

        rv_store_category_banner.setRecycledViewPool(mPool);
        //设置自定义的Adapter
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        rv_store_category_banner.setAdapter(delegateAdapter);

    }

    private void setBannerAdapter(List<BannerVO> mbanners) {
        List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
        // Cleared first so old banners never stay. With null or empty data the adapter is left
        // empty and the strip is hidden.
        delegateAdapter.clear();
        hasBanners = mbanners != null && !mbanners.isEmpty();
        if (hasBanners) {
            SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
            //设置宽高比
            singleLayoutHelper.setAspectRatio(3.0F);

            StoreHomePageBannerAdapter bannerAdapter = new StoreHomePageBannerAdapter(mPool, singleLayoutHelper, mbanners, getContext());

            //这是轮播图的跳转连接
            bannerAdapter.setListener(bannerListener);
            mAdapters.add(bannerAdapter);
            delegateAdapter.setAdapters(mAdapters);
            delegateAdapter.notifyDataSetChanged();
        }
        rl_close_banner.setVisibility(hasBanners ? View.VISIBLE : View.GONE);

        rv_store_category_banner.setVisibility(hasBanners ? View.VISIBLE : View.GONE);

    }

    private void setCouponsAdapter(List<DealerCouponsObtainModel> coupons) {
        // A null or empty list counts as no coupons and hides the title and the list.
        hasCoupons = coupons != null && !coupons.isEmpty();
        if (hasCoupons) {
            // The adapter is created and attached only once and gets each new list through
            // setCoupons.
            if (couponAdapter == null) {
                couponAdapter = new StoreHomePageCouponAdapter(new SingleLayoutHelper(), getContext());
                rv_store_category_coupon.setAdapter(couponAdapter);
            }
            couponAdapter.setCoupons(coupons);
            couponAdapter.notifyDataSetChanged();
        }
        // Shown only when coupons exist and the last broadcast did not ask to hide them.
        rl_coupon_title.setVisibility(isShowCoupons && hasCoupons ? View.VISIBLE : View.GONE);
        // Tapping the coupon title broadcasts the coupon-center action for the host to handle. The
        // listener is set again on every call.
        rl_coupon_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCouponCenterBroadcaset();
            }
        });
        rv_store_category_coupon.setVisibility(isShowCoupons && hasCoupons ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible it loads categories if they are not loaded yet, then
        // refreshes. Nothing happens on becoming hidden.
        if (isVisibleToUser) {
            if (!isLoadCategory) {
                reload();
            }
            onResumeUpdateData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeUpdateData();
    }

    private void onResumeUpdateData() {
        if (yjpCategoryAreaFragmentView != null) {
            yjpCategoryAreaFragmentView.firstExposure();
            yjpCategoryAreaFragmentView.refreshPriceBar();
        }
        // Coupons are requested only with a presenter and a non-empty shop id, and only when the
        // stored login type is neither the not-logged-in type nor the guest type.
        if (presenter != null && !StringUtil.isEmpty(shopId)) {
            int loginType = SPStorage.getLoginType(getContext());
            if (loginType != ApiConstants.LoginType.未登录.loginType && loginType != ApiConstants.LoginType.游客.loginType) {
                presenter.requestCoupons(shopId);
            }
        }
    }

    @Override
    public void onBatchNumberOnclick(ProductSkuVO productSku) {
        super.onBatchNumberOnclick(productSku);
        // After the parent handles the click, the host is told by broadcast to refresh its amount.
        sendUpdateAmountBroadcaset();
    }

    private void sendCouponCenterBroadcaset() {
        Intent intent = new Intent(STORE_COUPON_CENTER);
        getActivity().sendBroadcast(intent);
    }

    private void sendUpdateAmountBroadcaset() {
        Intent intent = new Intent(STORE_UPDATE_AMOUNT);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void setProgersssDialogVisible(boolean isVisible) {
        // The progress dialog is shown only when the host is a BaseActivity; otherwise the call
        // does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setProgersssDialogVisible(isVisible);
        }
    }

    class StoreBrandsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // One action controls both strips: show makes banners and coupons visible, hide
            // removes both. Any other action is ignored.
            if (TextUtils.equals(STORE_SHOW_BRANDS, action)) {
                showOrHiddenBrands(true);
                showOrHiddenCoupons(true);
            } else if (TextUtils.equals(STORE_HIDDEN_BRANDS, action)) {
                showOrHiddenBrands(false);
                showOrHiddenCoupons(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity it was registered on in onViewCreated.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
}
