package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Stand-in for the XTabLayout library (not served): the design library's TabLayout with the
 * library's listener, whose obfuscated callbacks are a = selected, b = unselected, c = reselected.
 */
public class XTabLayout extends TabLayout {

    private TabLayout.BaseOnTabSelectedListener adapterListener;

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Replaces the listener set before (null removes it). */
    public void setOnTabSelectedListener(final OnTabSelectedListener listener) {
        if (adapterListener != null) {
            removeOnTabSelectedListener(adapterListener);
            adapterListener = null;
        }
        if (listener == null) {
            return;
        }
        adapterListener = new TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.a(new Tab(tab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.b(new Tab(tab));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.c(new Tab(tab));
            }
        };
        addOnTabSelectedListener(adapterListener);
    }

    /** The library's tab listener: a = selected, b = unselected, c = reselected. */
    public interface OnTabSelectedListener {
        void a(Tab tab);

        void b(Tab tab);

        void c(Tab tab);
    }

    /** The library's tab: {@code e()} is its position. */
    public static final class Tab {
        private final TabLayout.Tab tab;

        Tab(TabLayout.Tab tab) {
            this.tab = tab;
        }

        public int e() {
            return tab.getPosition();
        }
    }
}
