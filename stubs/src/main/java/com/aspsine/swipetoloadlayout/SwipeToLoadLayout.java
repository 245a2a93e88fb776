package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.landingtech.ejiupi2.R;

/**
 * Stand-in for the SwipeToLoadLayout library (not served): a FrameLayout around its scrolling
 * child ({@code swipe_target}). Pulling down at the top starts a refresh, pulling up at the bottom
 * starts a load-more (each when enabled); {@link #setRefreshing(boolean)} and
 * {@link #setLoadingMore(boolean)} start and end them in code. There is no header/footer art.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private final int pullDistance;
    private float downY;
    private boolean pulling;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** True starts a refresh (calls onRefresh) when enabled and none runs; false ends it. */
    public void setRefreshing(boolean refresh) {
        if (!refresh) {
            refreshing = false;
        } else if (refreshEnabled && !refreshing && !loadingMore) {
            refreshing = true;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    /** True starts a load-more (calls onLoadMore) when enabled and none runs; false ends it. */
    public void setLoadingMore(boolean loadMore) {
        if (!loadMore) {
            loadingMore = false;
        } else if (loadMoreEnabled && !loadingMore && !refreshing) {
            loadingMore = true;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View target = findViewById(R.id.swipe_target);
                if (target == null && getChildCount() > 0) {
                    target = getChildAt(0);
                }
                if (target == null) {
                    break;
                }
                // A pull past the threshold starts the refresh or load-more at once, during the
                // move. The library starts it only when the finger is released after dragging past
                // its trigger offset.
                if (dy > pullDistance && refreshEnabled && !target.canScrollVertically(-1)) {
                    setRefreshing(true);
                    pulling = true;
                    return true;
                }
                if (dy < -pullDistance && loadMoreEnabled && !target.canScrollVertically(1)) {
                    setLoadingMore(true);
                    pulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        // The rest of an intercepted pull is consumed.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }
}
