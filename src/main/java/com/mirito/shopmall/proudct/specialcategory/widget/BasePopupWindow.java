package com.mirito.shopmall.proudct.specialcategory.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup window for the shelf category picker; only PopupWindow's own behaviour is used.
 */
public class BasePopupWindow extends PopupWindow {

    /**
     * All four arguments pass unchanged to PopupWindow, and no behaviour is added.
     */
    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
