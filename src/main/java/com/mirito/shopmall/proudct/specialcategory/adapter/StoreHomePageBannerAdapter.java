/*
 * Shows a store's banner list as one swipeable carousel inside a vlayout DelegateAdapter. Each
 * outer item is a pager container. Binding it configures the UltraViewPager and gives it a fresh
 * inner Adapter, which draws one rounded image per BannerVO. The inner adapter builds its pages
 * through this class's onCreateViewHolder and the shared view pool. Attach and detach restart and
 * stop auto-scrolling, and carry the current page across in currentIndex. Banner taps go to the
 * optional StoreBannerListener together with this adapter's own StoreBannerPresenter.
 */
package com.mirito.shopmall.proudct.specialcategory.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.RecyclablePagerAdapter;
import com.ejiupi2.common.rsbean.BannerVO;
import com.ejiupi2.common.tools.DisplayUtil;
import com.ejiupi2.common.tools.FixedScroller;
import com.ejiupi2.productnew.adapter.viewholder.BaseViewHolder;
import com.landingtech.tools.okhttp.utils.LogUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.adapter.storeadapter.StoreBannerListener;
import com.mirito.shopmall.proudct.specialcategory.adapter.storeadapter.StoreBannerPresenter;
import com.mirito.shopmall.proudct.specialcategory.ui.StoreCategoryAreaFragment;
import com.yjp.webpimgloader.ImageLoader;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 店铺首页部分adapter
 */
public class StoreHomePageBannerAdapter extends DelegateAdapter.Adapter {

    /**
     * Shared with the inner pager adapter, so banner image holders are reused across pages and
     * rebinds.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private LayoutHelper layoutHelper;
    /**
     * Held by reference, not copied; setupPager and the inner adapter both read it at bind time,
     * so changes made by the owner show on the next bind.
     */
    private List<BannerVO> banners;
    private StoreBannerPresenter presenter;
    /**
     * Page the pager was on when last detached; it starts at 0 and is restored on the next attach.
     */
    private int currentIndex;
    /**
     * May stay null, in which case banner taps do nothing.
     */
    private StoreBannerListener listener;

    public StoreHomePageBannerAdapter(RecyclerView.RecycledViewPool recycledViewPool, LayoutHelper layoutHelper, List<BannerVO> list, Context c) {

        this.recycledViewPool = recycledViewPool;
        this.layoutHelper = layoutHelper;
        this.banners = list;
        presenter = new StoreBannerPresenter(c);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {

        // Both layout positioning and the item count of this adapter come from this helper.
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // TYPE_BANNER_IMAGE is a single banner image and comes only from the inner pager adapter.
        // TYPE_BANNER is the pager container returned by getItemViewType. Any other type yields
        // null, so new types must be added here.
        if (viewType == StoreCategoryAreaFragment.TYPE_BANNER_IMAGE) {
            View banner = inflater.inflate(R.layout.specialcategroy_store_category_branner_image, parent, false);
            return new BaseViewHolder(banner);
        } else if (viewType == StoreCategoryAreaFragment.TYPE_BANNER) {
            View banner = inflater.inflate(R.layout.specialcategory_store_category_banner_group, parent, false);
            return new BaseViewHolder(banner);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {

        // Every outer position is a pager container; the image type is reported only by the inner
        // adapter.
        return StoreCategoryAreaFragment.TYPE_BANNER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.itemView instanceof UltraViewPager) {
            // Each bind reapplies the pager settings and installs a fresh inner adapter, so a
            // rebind after the banner list changes picks up the new count and loop mode.
            setupPager((UltraViewPager) holder.itemView);
            ((UltraViewPager) holder.itemView).setAdapter(new Adapter(this, recycledViewPool));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        if (holder.itemView instanceof UltraViewPager) {
            LogUtils.a("homepage_banner", "Attached Index=" + currentIndex);
            ((UltraViewPager) holder.itemView).setCurrentItem(currentIndex, false);
            // Auto-scroll every 6000 ms restarts whenever there is at least one banner; with an
            // empty list the pager stays still.
            if (((UltraViewPager) holder.itemView).getAdapter().getCount() > 0) {
                ((UltraViewPager) holder.itemView).setAutoScroll(6000);
            }

        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        if (holder.itemView instanceof UltraViewPager) {
            ((UltraViewPager) holder.itemView).disableAutoScroll();
            currentIndex = ((UltraViewPager) holder.itemView).getCurrentItem();
            LogUtils.a("homepage_banner", "Detached Index=" + currentIndex);
        }
    }

    @Override
    public int getItemCount() {

        // The count comes from the layout helper, not from banners; each counted item is a whole
        // carousel.
        return layoutHelper.getItemCount();
    }

    /**
     * 设置轮播控件初始属性
     */
    private void setupPager(UltraViewPager viewPager) {

        // Two or more banners get indicator dots, infinite looping and auto-scroll; one or none
        // gives a static pager with no dots. For example, 3 banners give 3 dots, white for the
        // current page and gray for the others.
        if (banners.size() > 1) {
            viewPager.initIndicator();
            viewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL).setFocusColor(0xffffffff)
                    .setNormalColor(0xffaaaaaa).setIndicatorPadding((int) DisplayUtil.dp2px(8)).setMargin(0, 0, 0, (int) DisplayUtil.dp2px(10))
                    .setRadius((int) DisplayUtil.dp2px(2));

            //place the indicator at the bottom center
            viewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

            //constructed elements of indicator
            viewPager.getIndicator().build();
            viewPager.setInfiniteLoop(true);
            viewPager.setAutoScroll(6000);
            setFixedScroller(viewPager);
        } else {
            viewPager.disableIndicator();
            viewPager.setInfiniteLoop(false);
        }
    }

    /**
     * Uses reflection to replace the private mScroller field of the inner ViewPager with a
     * FixedScroller that uses an accelerate-decelerate interpolator, which changes how page
     * switches animate. If the field is missing or inaccessible, the stack trace is printed and
     * the default scroller stays.
     */
    private void setFixedScroller(UltraViewPager viewPager) {

        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            final FixedScroller scroller = new FixedScroller(viewPager.getContext(), interpolator);
            mScroller.set(viewPager.getViewPager(), scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound pages read this field on every click, so it may be set before or after binding.
     */
    public void setListener(StoreBannerListener listener) {

        this.listener = listener;
    }

    /**
     * Pager adapter whose pages are RecyclerView holders: page views are created by the outer
     * adapter's onCreateViewHolder and recycled through the shared pool, keyed by
     * TYPE_BANNER_IMAGE.
     */
    class Adapter extends RecyclablePagerAdapter {

        private Adapter(RecyclerView.Adapter adapter, RecyclerView.RecycledViewPool viewPool) {

            super(adapter, viewPool);
        }

        @Override
        public int getCount() {

            // One page per banner; 0 when the list is empty.
            return banners.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder.itemView instanceof RoundedImageView) {
                final BannerVO banner = banners.get(position);
                final RoundedImageView itemView = (RoundedImageView) holder.itemView;
                // Corners are rounded to 8 dp, the image at banner.imgUrl is loaded into the view,
                // and the content description tags it, e.g. bannerId_42.
                itemView.setCornerRadius(DisplayUtil.dp2px(8));
                ImageLoader.a().b(banner.imgUrl, itemView);
                itemView.setContentDescription("bannerId_" + banner.bannerId);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // No category item is passed, so any intent started from a banner
                            // carries a null item extra.
                            listener.handleClick(banner, presenter, null);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {

            // Matches the type the outer onCreateViewHolder turns into an image holder.
            return StoreCategoryAreaFragment.TYPE_BANNER_IMAGE;
        }
    }
}
