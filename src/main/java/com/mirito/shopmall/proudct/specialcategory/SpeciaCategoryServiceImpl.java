/*
 * Builds the fragments behind the two METHOD routes of SpeciaCategoryService. Each method packs
 * its arguments into a Bundle under the route's parameter keys, sets that Bundle as a new
 * fragment's arguments, and returns the fragment through the callback before the method ends.
 */
package com.mirito.shopmall.proudct.specialcategory;

import android.content.Context;
import android.os.Bundle;

import com.ejiupi.router.RouterCallback;
import com.ejiupi2.common.base.BaseFragment;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.mirito.shopmall.proudct.specialcategory.ui.StoreCategoryAreaFragment;
import com.mirito.shopmall.proudct.specialcategory.ui.YJPCategoryAreaFragment;

/**
 * Declares no interface; its public methods match the METHOD routes of SpeciaCategoryService in
 * name and parameters.
 */
public class SpeciaCategoryServiceImpl{

    public void getYJPCategoryFragmentInstance(RouterCallback callback, PurchaseColumnListVO vo, String parentFragmentName,boolean frist_load_data) {
        Bundle bundle=new Bundle();
        bundle.putSerializable("YJPCategoryAreaFragment",vo);
        bundle.putString("HomepageCategoryAreaFragment",parentFragmentName);
        bundle.putBoolean("frist_load_data",frist_load_data);
        YJPCategoryAreaFragment instance =new YJPCategoryAreaFragment();
        instance.setArguments(bundle);
        // The Result carries code 0, a null second argument, and the new fragment as its third
        // argument.
        callback.callback(new RouterCallback.Result(0, null, instance));
        
    }

    public void getStoreCategoryAreaFragment(RouterCallback<BaseFragment> callback, Context context, String brands, String coupons,
                                             String shopId) {
        Bundle bundle = new Bundle();
        // The three strings are stored as Serializable values under the keys brands, coupons and
        // shop_id.
        bundle.putSerializable("brands", brands);
        bundle.putSerializable("coupons", coupons);
        bundle.putSerializable("shop_id", shopId);
        StoreCategoryAreaFragment instance = new StoreCategoryAreaFragment();
        instance.setArguments(bundle);

        callback.callback(new RouterCallback.Result(0, null, instance));
    }
}
