package com.mirito.shopmall.proudct.specialcategory.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout of the shelf products; only LinearLayoutManager's own behaviour is used.
 */
public class CustomLayoutManager extends LinearLayoutManager {

    /**
     * Nothing is overridden, so the layout keeps LinearLayoutManager's default vertical
     * orientation.
     */
    public CustomLayoutManager(Context context) {
        super(context);
    }
}
