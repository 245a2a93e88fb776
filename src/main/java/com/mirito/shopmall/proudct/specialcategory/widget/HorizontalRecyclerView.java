package com.mirito.shopmall.proudct.specialcategory.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class HorizontalRecyclerView extends RecyclerView {

    private String TAG = "HorizontalRecyclerView";
    private int downX;
    private int downY;

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * An upward drag that is mostly vertical and more than 10px collapses the app bar with
     * animation. The event is consumed so the list does not scroll, and the list and its items
     * get a cancel so the lifted finger clicks nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                int offsetX = moveX - downX;
                int offsetY = moveY - downY;
                // Mainly upward swipe: collapse the app bar of the enclosing CoordinatorLayout
                if (Math.abs(offsetY) > Math.abs(offsetX) && offsetY < 0 && Math.abs(offsetY) > 10) {
                    // Goes up four levels of parent by position. The gesture works only when the
                    // view is nested exactly that deep under the CoordinatorLayout, and a parent
                    // missing along the way throws.
                    ViewParent parent = getParent().getParent().getParent().getParent();
                    if (parent instanceof CoordinatorLayout) {
                        parent.requestDisallowInterceptTouchEvent(true);
                        CoordinatorLayout coordinator = (CoordinatorLayout) parent;
                        // The app bar is taken to be the CoordinatorLayout's first child. Any
                        // other first child skips the collapse, but the event is still consumed.
                        View toolbar = coordinator.getChildAt(0);
                        if (toolbar instanceof AppBarLayout) {
                            ((AppBarLayout) toolbar).setExpanded(false, true);
                        }
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the start point at the end of the gesture. Every new gesture sets it
                // again on ACTION_DOWN anyway.
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
        }


        //不拦截事件，让子控件有机会处理事件
        return super.dispatchTouchEvent(ev);
    }
}
