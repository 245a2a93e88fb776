/*
 * The contract MyScanPresenter drives: either one showScanResult call with the category result, or
 * one showError call with a type code (1, 3 or 4) and a string resource id.
 */
package com.mirito.shopmall.proudct.specialcategory.presenter;

import android.support.annotation.StringRes;

import com.ejiupi2.person.mvpview.MvpView;
import com.mirito.shopmall.proudct.specialcategory.model.rs.MyShelfProductListVO;

public interface MyScanView extends MvpView {
    void showScanResult(MyShelfProductListVO data);

    void showError(int errorType, @StringRes int errorMsg);

}
