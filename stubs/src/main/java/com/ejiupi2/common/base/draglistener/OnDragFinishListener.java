package com.ejiupi2.common.base.draglistener;

/**
 * Stand-in for the host's drag-to-close listener: a page that can be closed by a drag gesture.
 */
public interface OnDragFinishListener {

    /** The drag finished: close the page. */
    void onPageFinish();
}
