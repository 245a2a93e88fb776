package com.ejiupi2.common.rqbean;

import android.content.Context;

import com.ejiupi2.common.rqbean.base.RQBase;

/**
 * Stand-in for the host's combined-products request: one page of a category's combined products.
 */
public class RQQueryCompositeProducts extends RQBase {
    public String categoryId;
    public int currentPage;
    public int pageSize;

    public RQQueryCompositeProducts(Context context) {
        super(context);
    }
}
