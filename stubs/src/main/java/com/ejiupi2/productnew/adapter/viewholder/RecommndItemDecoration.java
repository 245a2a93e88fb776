package com.ejiupi2.productnew.adapter.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the host's recommendation grid spacing: one-span cells get equal gaps (8dp) on
 * both sides and below; full-width rows get none.
 */
public class RecommndItemDecoration extends RecyclerView.ItemDecoration {
    private final GridLayoutManager manager;
    private final int space;

    public RecommndItemDecoration(GridLayoutManager manager, Context context) {
        this.manager = manager;
        space = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = manager.getSpanCount();
        if (position == RecyclerView.NO_POSITION
                || manager.getSpanSizeLookup().getSpanSize(position) >= spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = manager.getSpanSizeLookup().getSpanIndex(position, spanCount);
        outRect.set(space - column * space / spanCount, 0, (column + 1) * space / spanCount, space);
    }
}
