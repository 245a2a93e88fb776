package com.ejiupi2.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the host's BaseDialog: an android.app.Dialog without a title whose content layout
 * and views come from the subclass; the views are bound in the constructor, so they can be filled
 * before {@link #show()}.
 */
public abstract class BaseDialog {

    private final Dialog dialog;

    public BaseDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(setContentView());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = setAlpha();
        window.setAttributes(lp);
        initViews(window);
    }

    /** Layout resource of the dialog's content. */
    protected abstract int setContentView();

    /** Binds the content's views. */
    protected abstract void initViews(Window window);

    /** Window alpha of the dialog. */
    protected float setAlpha() {
        return 1.0f;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    protected void dissMiss() {
        dialog.dismiss();
    }
}
