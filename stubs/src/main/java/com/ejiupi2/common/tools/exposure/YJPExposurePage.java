package com.ejiupi2.common.tools.exposure;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yjp.analytics.EvenBaseArg;
import com.yjp.analytics.YJPAgent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the host's exposure tracker: reports the products a list shows through YJPAgent.
 */
public class YJPExposurePage {

    private static final YJPExposurePage INSTANCE = new YJPExposurePage();

    public static YJPExposurePage getInstance() {
        return INSTANCE;
    }

    /** Gives the exposure of the item at an adapter position (null when there is none). */
    public interface ProductToExposure {
        Exposure getExposure(int position);
    }

    /** Each time the list comes to rest, reports the positions that were not visible at the previous rest. */
    public void initPager(RecyclerView recyclerView, final ProductToExposure source) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private Set<Integer> lastVisible = new HashSet<>();

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                Set<Integer> visible = visiblePositions(rv);
                for (Integer position : visible) {
                    if (!lastVisible.contains(position)) {
                        report(source.getExposure(position));
                    }
                }
                lastVisible = visible;
            }
        });
    }

    /** Reports every position visible now. */
    public void firstExpsure(RecyclerView recyclerView, ProductToExposure source) {
        for (Integer position : visiblePositions(recyclerView)) {
            report(source.getExposure(position));
        }
    }

    private Set<Integer> visiblePositions(RecyclerView rv) {
        Set<Integer> positions = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && child.getBottom() > 0 && child.getTop() < rv.getHeight()) {
                positions.add(position);
            }
        }
        return positions;
    }

    private void report(Exposure exposure) {
        if (exposure != null) {
            YJPAgent.onEvent(new EvenBaseArg("exposure", "product_exposure", exposure.toMap()));
        }
    }
}
