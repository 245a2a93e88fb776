/*
 * Posts a bare RQBase to the purchase-column endpoint and casts the response to a list of
 * PurchaseColumnListVO. It holds no view and no state, so each loadColumns call is a separate
 * request with its own callback.
 */
package com.mirito.shopmall.proudct.specialcategory.presenter;

import android.content.Context;

import com.ejiupi2.common.callback.BaseModelCallback;
import com.ejiupi2.common.rqbean.base.RQBase;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.rsbean.base.RSBaseDataList;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;

public class SpecialAreaCategoryActivityPresenter {


    public void loadColumns(Context context) {

        ApiUtils.post(context, ApiUrls.获取进货栏目列表.getUrl(context), new RQBase(context),
                new BaseModelCallback<RSBaseDataList<PurchaseColumnListVO>>() {
                    @Override
                    public void success(RSBase rs) {
                        // The unchecked cast relies on the callback's type argument matching what
                        // ApiUtils parsed. Because of generic erasure, a mismatch in the element
                        // type only surfaces when the elements are read.
                        onColumnsLoaded((RSBaseDataList<PurchaseColumnListVO>) rs);
                    }

                    public void onColumnsLoaded(RSBaseDataList<PurchaseColumnListVO> rs) {

                    }

                    @Override
                    public void failed(int code, Exception e, RSBase rs) {

                    }
                });
    }
}
