package com.ejiupi2.common.tools;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** Stand-in for the host's pager scroller: every scroll takes the same time (800 ms). */
public class FixedScroller extends Scroller {
    private static final int DURATION = 800;

    public FixedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    /**
     * Ignores duration, unlike Android's Scroller; every scroll lasts 800 ms.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
