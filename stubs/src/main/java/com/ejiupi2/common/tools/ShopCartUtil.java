package com.ejiupi2.common.tools;

import android.content.Context;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;

/**
 * Stand-in for the host's ShopCartUtil: opens the host's cart screen through the router.
 */
public class ShopCartUtil {

    public static void jumpShopCar(Context context, PurchaseColumnListVO column, boolean hasColumn,
                                   boolean showBack, boolean fromMain) {
        EjiupiRouter.getClient(context).build(RouterRules.CI_START_SHOP_CART_ACTIVITY).navigate();
    }
}
