package com.ejiupi2.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for the host's paged list: when a scroll brings the last row into view and loading
 * more is allowed, the OnLastLoadMoreListener is asked once for that list length.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private int pageSize = 20;
    private boolean canLoadMore = true;
    /** Item count at the last request, so one list length asks only once. */
    private int requestedAtCount = -1;
    private OnLastLoadMoreListener onLastLoadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLastVisible();
                }
            }
        });
    }

    private void checkLastVisible() {
        Adapter adapter = getAdapter();
        if (!canLoadMore || onLastLoadMoreListener == null || adapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = adapter.getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // A list shorter than one page has no next page.
        if (count >= pageSize && last == count - 1 && count != requestedAtCount) {
            requestedAtCount = count;
            onLastLoadMoreListener.onLastLoadMore();
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Also lets the same list length ask again (e.g. after a failed load). */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        requestedAtCount = -1;
    }

    public void setOnLastLoadMoreListener(OnLastLoadMoreListener listener) {
        onLastLoadMoreListener = listener;
    }

    public interface OnLastLoadMoreListener {
        void onLastLoadMore();
    }
}
