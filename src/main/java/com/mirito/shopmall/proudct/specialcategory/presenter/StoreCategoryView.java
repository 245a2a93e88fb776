/*
 * Receives the coupon list that StoreCategoryAreaPresenter loads, only when the response data is
 * non-null.
 */
package com.mirito.shopmall.proudct.specialcategory.presenter;

import com.ejiupi2.common.fragment.DealerCouponsObtainModel;

import java.util.List;

public interface StoreCategoryView {
    void setDealerCoupons(List<DealerCouponsObtainModel> list);
}
