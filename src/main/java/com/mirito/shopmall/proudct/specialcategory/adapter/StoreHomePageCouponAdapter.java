/*
 * Lists a store's claimable coupons as rows in a vlayout DelegateAdapter and lets the user claim
 * them. setCoupons fills the adapter's own list. CouponViewHolder shows the amount, the
 * descriptions and a claim button whose label and enabled state follow the coupon's claim state
 * and stock. A tap on a row checks that state, then asks StoreBannerPresenter to claim the coupon
 * and waits on GetCouponCallback. The requesting flag allows one claim in flight across all rows,
 * and a success marks the coupon claimed locally and redraws.
 */
package com.mirito.shopmall.proudct.specialcategory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.ejiupi2.common.fragment.DealerCouponsObtainModel;
import com.ejiupi2.productnew.adapter.viewholder.BaseViewHolder;
import com.landingtech.tools.utils.StringUtil;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.adapter.storeadapter.StoreBannerPresenter;
import com.mirito.shopmall.proudct.specialcategory.ui.StoreCategoryAreaFragment;
import com.lantarix.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺首页优惠券
 */
public class StoreHomePageCouponAdapter extends DelegateAdapter.Adapter {

    private LayoutHelper layoutHelper;

    /**
     * Owned list that is never null; setCoupons replaces its contents wholesale.
     */
    private List<DealerCouponsObtainModel> coupons;

    private Context context;

    private StoreBannerPresenter presenter;
    /**
     * True while a claim request is pending; taps on any row are ignored until onSuccess or
     * onFailed clears it.
     */
    private boolean requesting;

    public StoreHomePageCouponAdapter(LayoutHelper layoutHelper, Context c) {
        this.layoutHelper = layoutHelper;
        coupons = new ArrayList<>();
        this.context = c;
        presenter = new StoreBannerPresenter(c);
    }

    /**
     * Copies the entries into the owned list, so later additions or removals in the caller's list
     * do not show up here; null leaves the list empty. It does not notify, so the caller must
     * refresh the adapter afterwards.
     */
    public void setCoupons(List<DealerCouponsObtainModel> newCoupons) {
        coupons.clear();
        if (newCoupons != null) {
            coupons.addAll(newCoupons);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View coupon = inflater.inflate(R.layout.specialcategroy_store_homepage_coupon, parent, false);
        return new CouponViewHolder(coupon);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for all rows.
        return StoreCategoryAreaFragment.TYPE_COUPON;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips binding for a position outside the current list, such as a stale bind after
        // setCoupons shrank it.
        if (position >= 0 && position < coupons.size()) {
            ((CouponViewHolder) holder).bind(coupons.get(position));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, so the bounds check is repeated in case
                    // the list shrank before the tap; the requesting check drops taps during a
                    // pending claim.
                    if (position >= 0 && position < coupons.size() && !requesting) {
                        DealerCouponsObtainModel obtainModel = coupons.get(position);
                        if (obtainModel != null && presenter != null) {
                            // Claimed and sold-out coupons only toast, without a request. Example:
                            // alreadyReceived false with surplusCount 0 toasts that the coupon is
                            // gone.
                            if (obtainModel.alreadyReceived) {
                                ToastUtils.a(context, "已领过优惠券");
                            } else if (obtainModel.surplusCount <= 0) {
                                ToastUtils.a(context, "优惠券已领完");
                            } else {
                                // Set before the call, so a second tap during the request is
                                // dropped.
                                requesting = true;
                                presenter.receiveShopCoupon(obtainModel.promotionId, new GetCouponCallback() {
                                    @Override
                                    public void onSuccess() {
                                        requesting = false;
                                        // On success, the local copy is updated instead of
                                        // reloading. For example, surplusCount 5 becomes 4 and the
                                        // button shows "已领". The tapped coupon itself is
                                        // updated, as the list may have been replaced while the
                                        // request ran.
                                        obtainModel.alreadyReceived = true;
                                        obtainModel.surplusCount--;
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailed() {
                                        // Failure only clears the flag and leaves the row
                                        // unchanged, so the user can tap again.
                                        requesting = false;
                                    }
                                });
                            }
                        }
                    }
                }
            };
            ((CouponViewHolder) holder).couponLayout.setOnClickListener(listener);
            ((CouponViewHolder) holder).getButton.setOnClickListener(listener);
            ((CouponViewHolder) holder).itemView.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * Looks up the row's child views once per holder so bind only sets text and button state.
     */
    class CouponViewHolder extends BaseViewHolder {
        private View couponLayout;
        private TextView amountView;
        private TextView descView;
        private TextView usedDescView;
        private TextView getButton;

        public CouponViewHolder(View itemView) {
            super(itemView);
            couponLayout = itemView.findViewById(R.id.rl_coupon);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            descView = (TextView) itemView.findViewById(R.id.tv_coupon_desc);
            usedDescView = (TextView) itemView.findViewById(R.id.tv_coupon_used_desc);
            getButton = (TextView) itemView.findViewById(R.id.btn_get);
        }

        public void bind(DealerCouponsObtainModel model) {
            descView.setText(StringUtil.a(model.couponDesc));
            usedDescView.setText(StringUtil.a(model.couponUseDesc));
            amountView.setText(Tools.formatDouble(model.amount));
            if (model.alreadyReceived) {
                getButton.setText("已领");
            } else {
                if (model.surplusCount > 0) {
                    getButton.setText("领取");
                } else {
                    getButton.setText("已领完");
                }
            }
            // The button is enabled only for an unclaimed coupon with stock. Examples: received
            // shows 已领, disabled; 3 left shows 领取, enabled; 0 left shows 已领完, disabled.
            getButton.setEnabled(!model.alreadyReceived && model.surplusCount > 0);
        }
    }

    /**
     * Result hook for receiveShopCoupon: the presenter calls onSuccess from its success handler
     * and onFailed from its failed handler.
     */
    public interface GetCouponCallback {
        public void onSuccess();

        public void onFailed();
    }
}
