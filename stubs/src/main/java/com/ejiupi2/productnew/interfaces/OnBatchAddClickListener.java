package com.ejiupi2.productnew.interfaces;

import com.ejiupi2.common.rsbean.ProductSkuVO;

/** Stand-in for the host's row quantity callback: told after a row's quantity changed. */
public interface OnBatchAddClickListener {
    void onMinusOrPlusPrice(ProductSkuVO sku);
}
