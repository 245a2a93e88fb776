package com.ejiupi2.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the host's divider decoration: gaps of one thickness filled with one colour.
 * Mode 0 puts a line under each row, mode 1 a line right of each item, mode 2 spaces a grid
 * (inner gaps always, the four outer edges as the grid*Visible flags say).
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;
    public static final int MODE_GRID = 2;

    private final int mode;
    private final int thickness;
    private final boolean topVisible;
    private final boolean bottomVisible;
    private final boolean leftVisible;
    private final boolean rightVisible;
    private final Paint paint = new Paint();

    private RecyclerViewItemDecoration(Builder builder) {
        mode = builder.mode;
        thickness = builder.thickness;
        topVisible = builder.gridTopVisible;
        bottomVisible = builder.gridBottomVisible;
        leftVisible = builder.gridLeftVisible;
        rightVisible = builder.gridRightVisible;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (mode == MODE_HORIZONTAL) {
            outRect.set(0, 0, 0, thickness);
        } else if (mode == MODE_VERTICAL) {
            outRect.set(0, 0, thickness, 0);
        } else {
            int spanCount = 1;
            int spanIndex = 0;
            int row = position;
            int lastRow = state.getItemCount() - 1;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
                GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
                spanCount = manager.getSpanCount();
                spanIndex = lookup.getSpanIndex(position, spanCount);
                row = lookup.getSpanGroupIndex(position, spanCount);
                lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);
            }
            // Every cell takes the same share of the row's gaps: left edge, inner gaps, right edge.
            int edgeLeft = leftVisible ? thickness : 0;
            int edgeRight = rightVisible ? thickness : 0;
            int share = (edgeLeft + (spanCount - 1) * thickness + edgeRight) / spanCount;
            int left = edgeLeft + spanIndex * (thickness - share);
            int right = share - left;
            int top = row == 0 && topVisible ? thickness : 0;
            int bottom = row < lastRow || bottomVisible ? thickness : 0;
            outRect.set(left, top, right, bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int outerLeft = manager.getDecoratedLeft(child);
            int outerTop = manager.getDecoratedTop(child);
            int outerRight = manager.getDecoratedRight(child);
            int outerBottom = manager.getDecoratedBottom(child);
            c.drawRect(outerLeft, outerTop, child.getLeft(), outerBottom, paint);
            c.drawRect(child.getRight(), outerTop, outerRight, outerBottom, paint);
            c.drawRect(child.getLeft(), outerTop, child.getRight(), child.getTop(), paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), outerBottom, paint);
        }
    }

    /** Collects the settings; create() makes the decoration. */
    public static class Builder {
        private int color = 0xFFEEEEEE;
        private int mode = MODE_HORIZONTAL;
        private int thickness;
        private boolean gridTopVisible;
        private boolean gridBottomVisible;
        private boolean gridLeftVisible;
        private boolean gridRightVisible;

        /** The default thickness is 1dp. */
        public Builder(Context context) {
            thickness = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder gridTopVisible(boolean visible) {
            gridTopVisible = visible;
            return this;
        }

        public Builder gridBottomVisible(boolean visible) {
            gridBottomVisible = visible;
            return this;
        }

        public Builder gridLeftVisible(boolean visible) {
            gridLeftVisible = visible;
            return this;
        }

        public Builder gridRightVisible(boolean visible) {
            gridRightVisible = visible;
            return this;
        }

        public RecyclerViewItemDecoration create() {
            return new RecyclerViewItemDecoration(this);
        }
    }
}
