/*
 * The contract MyShelfPresenter drives. showShelfProducts gets the category summaries from
 * loadShelf. showProducts gets SKU details from queryProductDetails and may receive null.
 * showError gets a type code and a string resource id.
 */
package com.mirito.shopmall.proudct.specialcategory.presenter;

import android.support.annotation.StringRes;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.person.mvpview.MvpView;
import com.mirito.shopmall.proudct.specialcategory.model.rs.MyShelfProductListVO;

import java.util.ArrayList;
import java.util.List;

public interface MyShelfView extends MvpView {
    void showShelfProducts(List<MyShelfProductListVO> list);

    void showProducts(ArrayList<ProductSkuVO> list);

    void showError(int errorType, @StringRes int errorMsg);
}
