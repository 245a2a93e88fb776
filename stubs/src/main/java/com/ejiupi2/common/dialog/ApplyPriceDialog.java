package com.ejiupi2.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ejiupi2.common.base.BaseActivity;
import com.ejiupi2.common.callback.ModelCallback;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.landingtech.tools.utils.ToastUtils;

import okhttp3.Request;

/**
 * Stand-in for the host's price request dialog: asks whether to request the price of a shop's
 * product; on confirm posts the SKU id to the backend (申请价格) and tells the listener whether
 * the backend accepted the request.
 */
public class ApplyPriceDialog {

    private final Context context;
    private String shopId;
    private ProductSkuVO skuVO;
    private OnApplyListener listener;

    public ApplyPriceDialog(Context context) {
        this.context = context;
    }

    public ApplyPriceDialog mShopId(String shopId) {
        this.shopId = shopId;
        return this;
    }

    public ApplyPriceDialog mSkuVO(ProductSkuVO skuVO) {
        this.skuVO = skuVO;
        return this;
    }

    public ApplyPriceDialog setOnApplyListener(OnApplyListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        String shopName = skuVO != null && skuVO.companyName != null ? skuVO.companyName : "商家";
        new AlertDialog.Builder(context)
                .setTitle("申请价格")
                .setMessage("向" + shopName + "申请查看该商品的价格？")
                .setNegativeButton("取消", null)
                .setPositiveButton("申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        apply();
                    }
                })
                .show();
    }

    /** Posts the request; the listener hears true only when the backend replied success. */
    private void apply() {
        RequestParams params = new RequestParams(context, skuVO == null ? null : skuVO.productSkuId);
        ApiUtils.post(context, ApiUrls.申请价格.getUrl(context), params, new ModelCallback() {
            @Override
            protected Class<?> getModleClass() {
                return RSBase.class;
            }

            @Override
            public void onSuccess(RSBase rs) {
                notifyResult(rs != null && rs.success);
            }

            @Override
            public void onSericeErr(RSBase rs) {
                if (rs != null && rs.desc != null) {
                    ToastUtils.show(context, rs.desc);
                }
                notifyResult(false);
            }

            @Override
            public void onSericeExp(Exception e) {
                notifyResult(false);
            }

            @Override
            public void onNetworknotvalide() {
                notifyResult(false);
            }

            @Override
            public void before(Request request) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setProgersssDialogVisible(true);
                }
            }

            @Override
            public void after() {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setProgersssDialogVisible(false);
                }
            }
        });
    }

    private void notifyResult(boolean success) {
        if (listener != null) {
            listener.onApply(success);
        }
    }

    public interface OnApplyListener {
        void onApply(boolean isSuccess);
    }
}
