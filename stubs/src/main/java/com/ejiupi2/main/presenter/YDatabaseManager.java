package com.ejiupi2.main.presenter;

import android.content.Context;

import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.mirito.ydatabase.YDatabase;

/**
 * Stand-in for the host's cart cache writer: stores a SKU's chosen quantity and price.
 */
public class YDatabaseManager {

    public YDatabaseManager(Context context) {
    }

    /** Writes sku.mCurrentNumber for its SKU and source; 0 removes it from the cart. */
    public void updateCount(ProductSkuVO sku) {
        YDatabase.getInstance().saveCount(sku.productSkuId, sku.getLocalSourceIdInfo(), sku.mCurrentNumber, 0, sku.price);
    }
}
