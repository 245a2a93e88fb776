/*
 * Sends one EAN code to the scan endpoint and routes the outcome to the attached MyScanView. The
 * before and onAfter callbacks show and hide the view's loading indicator around the request. A
 * response with data goes to showScanResult. No network, a service error and a service exception
 * each go to showError, with codes 1, 3 and 4 and a matching string resource. Every callback
 * checks mView first, so nothing reaches the view while it is null.
 */
package com.mirito.shopmall.proudct.specialcategory.presenter;

import android.content.Context;

import com.ejiupi2.common.callback.YJPModelCallback;
import com.ejiupi2.common.rsbean.base.RSBase;
import com.ejiupi2.common.tools.ApiUrls;
import com.ejiupi2.common.tools.ApiUtils;
import com.ejiupi2.person.presenter.BasePresenter;
import com.landingtech.ejiupi2.R;
import com.mirito.shopmall.proudct.specialcategory.model.rq.RQMyScan;
import com.mirito.shopmall.proudct.specialcategory.model.rs.RSMyScanResult;

import okhttp3.Request;

public class MyScanPresenter extends BasePresenter<MyScanView> {

    /**
     * Each call builds its own request and callback. Nothing stops two scans from running at once,
     * and their results arrive in whatever order the responses do.
     */
    public void scanProduct(Context context, String eanCode){
        RQMyScan rqMyScan = new RQMyScan(context, eanCode);

        ApiUtils.post(context, ApiUrls.扫描产品条码.getUrl(context), rqMyScan,
                new YJPModelCallback<RSMyScanResult>() {
                    @Override
                    public void success(RSBase rs) {
                        handleResult((RSMyScanResult) rs);
                    }

                    @Override
                    public void before(Request request) {
                        super.before(request);
                        if (mView != null) {
                            mView.onShowLoding();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (mView != null) {
                            mView.onHideLoding();
                        }
                    }

                    public void handleResult(RSMyScanResult rs) {
                        // A null response or null data is dropped silently. Neither showScanResult
                        // nor showError runs, so the view gets no outcome from that request.
                        if (mView != null && rs != null && rs.data != null) {
                            mView.showScanResult(rs.data);
                        }
                    }

                    @Override
                    public void onNetworknotvalide() {
                        if (mView != null) {
                            mView.showError(1, R.string.nonetwork_v2);
                        }
                    }

                    @Override
                    public void onSericeErr(RSBase rs) {
                        if (mView != null) {
                            mView.showError(3, R.string.servicerr_v2);
                        }
                    }

                    @Override
                    public void onSericeExp(Exception exp) {
                        if (mView != null) {
                            mView.showError(4, R.string.serviceexp_v2);
                        }
                    }
                });

    }
}
