/*
 * Requests the recommended coupons for a shop and passes them to the StoreCategoryView given at
 * construction. requestCoupons wraps the shop id in RequestParams and returns the RequestCall from
 * ApiUtils.post to the caller. Every request shares the single couponCallback field, so responses
 * from overlapping calls all go to the same view.
 */
package com.mirito.shopmall.proudct.specialcategory.presenter;

import android.content.Context;

import com.ejiupi2.common.callback.BaseModelCallback;
import com.ejiupi2.common.fragment.DealerCouponsObtainModel;
import com.ejiupi2.common.rqbean.base.RequestParams;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.rsbean.base.RSBaseData;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.landingtech.tools.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Request;

public class StoreCategoryAreaPresenter {
    private Context context;
    private StoreCategoryView view;

    public StoreCategoryAreaPresenter(Context context, StoreCategoryView view) {
        this.context = context;
        this.view = view;
    }

    public RequestCall requestCoupons(String shopId) {
        RequestParams requestParams = new RequestParams(context, shopId);

        return ApiUtils.post(context, ApiUrls.店铺首页推荐优惠券领取.getUrl(context), requestParams, couponCallback);
    }

    /**
     * The field initializer runs before the constructor body. That works because the callback
     * reads view only when a response arrives, and by then the constructor has set it.
     */
    private BaseModelCallback<RSBaseData<List<DealerCouponsObtainModel>>> couponCallback = new BaseModelCallback<RSBaseData<List<DealerCouponsObtainModel>>>() {
        @Override
        public void success(RSBase rs) {
            onCouponsLoaded((RSBaseData<List<DealerCouponsObtainModel>>) rs);
        }

        // The empty body, with no call to super.before, skips whatever the base callback does
        // before a coupon request.
        @Override
        public void before(Request request) {
        }

        @Override
        public void failed(int code, Exception e, RSBase rs) {
            super.failed(code, e, rs);
        }

        public void onCouponsLoaded(RSBaseData<List<DealerCouponsObtainModel>> rs) {
            // Only rs.data is null-checked, not rs itself. An empty list is still forwarded to the
            // view.
            if (view != null && rs.data != null) {
                view.setDealerCoupons(rs.data);
            }
        }
    };
}
