/*
 * Sends coupon-claim requests for store banners and coupon rows and tells the user the outcome.
 * receiveCoupon posts a banner coupon claim, guarded by a requesting flag against repeats, and
 * shows a success dialog. receiveShopCoupon posts a shop coupon claim, shows a progress dialog
 * when the context is a BaseActivity, and reports back to the adapter through GetCouponCallback.
 * Both use the context given at construction for requests, toasts and dialogs.
 */
package com.mirito.shopmall.proudct.specialcategory.adapter.storeadapter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.callback.BaseModelCallback;
import com.ejiupi2.common.dialog.DefaultNoticeDialog;
import com.ejiupi2.common.rqbean.RQReceiveCoupon;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.CouponVO;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.landingtech.tools.utils.ToastUtils;
import com.mirito.shopmall.proudct.specialcategory.adapter.StoreHomePageCouponAdapter;

import okhttp3.Request;

public class StoreBannerPresenter {

    protected Context context;

    /**
     * 领过优惠券后的等待时间不处理
     */
    private boolean requesting = false;

    public StoreBannerPresenter(Context context) {
        this.context = context;
    }

    public void receiveCoupon(String couponId) {
        // A second call while one is pending only toasts that the claim is in progress, without
        // sending a request.
        if (!requesting) {
            requesting = true;
            RQReceiveCoupon rqReceiveCoupon = new RQReceiveCoupon(context, couponId);
            ApiUtils.post(context, ApiUrls.领取优惠券.getUrl(context), rqReceiveCoupon, new BaseModelCallback<RSBaseData<CouponVO>>() {
                @Override
                public void success(RSBase r) {
                    onReceiveSuccess((RSBaseData<CouponVO>) r);
                }

                @Override
                public void before(Request request) {
                    ToastUtils.a(context, "优惠券领取中");
                }

                @Override
                public void after() {
                    // The only place the flag is reset, so later claims depend on after() running.
                    requesting = false;
                }

                public void onReceiveSuccess(RSBaseData<CouponVO> couponVORSBaseData) {
                    DefaultNoticeDialog dialog = new DefaultNoticeDialog(context);
                    dialog.hideCancelBtn();
                    dialog.setTitle("领取优惠券");
                    dialog.setContent("领取成功!");
                    // Shown only for a live Activity context; otherwise the dialog is built but
                    // never shown.
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }
            });
        } else {
            ToastUtils.a(context, "优惠券领取中");
        }
    }

    public void receiveShopCoupon(String promotionId, final StoreHomePageCouponAdapter.GetCouponCallback callback) {
        // The progress dialog appears only when the context is a BaseActivity; after() hides it
        // under the same check.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setProgersssDialogVisible(true);
        }
        RequestParams rqReceiveCoupon = new RequestParams(context, promotionId);
        ApiUtils.post(context, ApiUrls.领取店铺优惠券.getUrl(context), rqReceiveCoupon, new BaseModelCallback<RSBase>() {

            @Override
            public void after() {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setProgersssDialogVisible(false);
                }
            }

            @Override
            public void success(RSBase couponInit) {
                if (callback != null) {
                    // The callback runs before the toast, so the adapter updates the row first.
                    callback.onSuccess();
                }
                Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failed(int code, Exception e, RSBase couponInit) {
                // Uses the server's description when a response body exists, else the fixed 领取失败
                // text.
                String desc = couponInit != null ? couponInit.getDesc() : "领取失败";
                Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
}
