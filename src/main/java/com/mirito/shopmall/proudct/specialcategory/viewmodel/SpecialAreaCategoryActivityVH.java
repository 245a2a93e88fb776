/*
 * Binds the special-area category screen: it looks up the activity's views, builds one
 * YJPCategoryAreaFragment per column inside a ViewPager linked to an XTabLayout, and keeps track
 * of the current tab. loadColumns resets state and calls createFragments, whose callback installs
 * a new adapter and selects the default page. Tab selection updates currentPosition, which
 * getCurrentColumn and getCurrentFragment read. Each fragment gets this object as its
 * OnSaleModelListener, so the on-sale switch's selected state is what isOnSale reports, and
 * toggling the switch refreshes the fragment on the selected tab.
 */
package com.mirito.shopmall.proudct.specialcategory.viewmodel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.ejiupi2.common.base.BaseFragment;
import com.ejiupi2.common.couponbase.ViewPagerAdapter;
import com.ejiupi2.common.rsbean.PurchaseColumnListVO;
import com.ejiupi2.common.tools.DisplayUtil;
import com.mirito.shopmall.proudct.specialcategory.R;
import com.mirito.shopmall.proudct.specialcategory.analyze.AnalyzeAreaTools;
import com.mirito.shopmall.proudct.specialcategory.ui.SpecialAreaCategoryActivity;
import com.mirito.shopmall.proudct.specialcategory.ui.YJPCategoryAreaFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpecialAreaCategoryActivityVH implements YJPCategoryAreaFragment.OnSaleModelListener {
    private SpecialAreaCategoryActivity activity;
    private List<PurchaseColumnListVO> columns;
    /**
     * Index of the shown tab. It is set from defaultSelectPosition after loading and from tab
     * selection, and read by getCurrentColumn and getCurrentFragment, which return null when it is
     * out of range.
     */
    private int currentPosition;
    /**
     * The same list instance is handed to the adapter, and loadColumns refills it in place rather
     * than replacing it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView backButton, searchButton;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private FrameLayout switchContainer;
    private TextView switchButton;

    public SpecialAreaCategoryActivityVH(SpecialAreaCategoryActivity activity) {
        this.activity = activity;
        columns = new ArrayList<>();

        backButton = activity.findViewById(R.id.layout_back);
        tabLayout = activity.findViewById(R.id.tabLayout);
        viewPager = activity.findViewById(R.id.viewpager);
        searchButton = activity.findViewById(R.id.layout_search);
        switchContainer = activity.findViewById(R.id.switchView);
        switchButton = activity.findViewById(R.id.switchBtn);
        switchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container's selected flag is the on-sale state itself, and isOnSale reads it
                // back.
                v.setSelected(!v.isSelected());
                // Slides the knob 11dp to the right when selected and back to 0 when not, over 150
                // ms.
                switchButton.animate().translationX(DisplayUtil.dp2px(v.isSelected() ? 11 : 0)).setDuration(150).start();
                int selectedPosition = tabLayout.getSelectedTabPosition();
                // Guards against no selected tab or a position past the fragment list, for example
                // before any columns have been loaded.
                if (selectedPosition >= 0 && selectedPosition < fragments.size()) {
                    Fragment fragment = fragments.get(selectedPosition);
                    if (fragment instanceof YJPCategoryAreaFragment) {
                        ((YJPCategoryAreaFragment) fragment).onRefresh();
                    }
                }
            }
        });
        // The activity is the click listener for both buttons, so their handling lives there.
        backButton.setOnClickListener(activity);
        searchButton.setOnClickListener(activity);

        initTabListener();
    }

    private void initTabListener() {
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void a(XTabLayout.Tab tab) {
                // The value from tab.e() becomes currentPosition, so getCurrentColumn on the next
                // line returns the column whose id and name are sent to tracking.
                currentPosition = tab.e();
                PurchaseColumnListVO column = getCurrentColumn();
                if (column != null) {
                    AnalyzeAreaTools.trackCategoryTab(column.columnId, column.columnName, activity.getPageId());
                }
            }

            @Override
            public void b(XTabLayout.Tab tab) {
            }

            @Override
            public void c(XTabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean isOnSale() {
        return switchContainer.isSelected();
    }

    /**
     * An empty or null list shows currentColumn as the single column; if that is also null,
     * no column is left and the pager is never set up. Null columns are dropped, so tab titles and
     * positions match the fragments.
     */
    public void loadColumns(List<PurchaseColumnListVO> columns, PurchaseColumnListVO currentColumn, String currentCategory) {
        // Reset first so getCurrentColumn cannot index a stale position while the list is rebuilt.
        currentPosition = 0;
        this.columns.clear();
        if (columns == null || columns.isEmpty()) {
            this.columns.add(currentColumn);
        } else {
            this.columns.addAll(columns);
        }
        this.columns.removeAll(Collections.singleton(null));
        createFragments(this.columns, currentColumn, currentCategory, new FragmentsInitCallback() {
            @Override
            public void onFragmentsCreated(List<BaseFragment> fragments, String[] tabTitles, int defaultSelectPosition) {
                currentPosition = defaultSelectPosition;
                // A new adapter on the activity's fragment manager replaces any earlier one each
                // time the pages are rebuilt.
                viewPagerAdapter = new ViewPagerAdapter(activity.getSupportFragmentManager());
                SpecialAreaCategoryActivityVH.this.fragments.clear();
                SpecialAreaCategoryActivityVH.this.fragments.addAll(fragments);
                viewPagerAdapter.setFragmentList(SpecialAreaCategoryActivityVH.this.fragments, tabTitles);
                viewPager.setAdapter(viewPagerAdapter);
                // Keeps one page on each side of the current one alive.
                viewPager.setOffscreenPageLimit(1);
                tabLayout.setupWithViewPager(viewPager);
                // Passing false jumps to the default page without a smooth-scroll animation.
                viewPager.setCurrentItem(defaultSelectPosition, false);
            }
        });
    }

    public void createFragments(List<PurchaseColumnListVO> columns, PurchaseColumnListVO currentColumn,
                                String currentCategory, FragmentsInitCallback fragmentsInitCallback) {
        int defaultSelectPosition = 0;
        // With no columns the callback is never called, so the pager keeps whatever adapter it
        // already had.
        if (columns == null || columns.size() == 0) {
            return;
        }
        List<BaseFragment> fragments = new ArrayList<>();
        // The array is sized to the whole list, so a null entry would leave a null title at its
        // index. loadColumns strips nulls before calling this method.
        String[] tabTitles = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            PurchaseColumnListVO columnListVO = columns.get(i);
            if (columnListVO != null) {
                tabTitles[i] = columnListVO.columnName;
                Bundle bundle = new Bundle();
                bundle.putSerializable("YJPCategoryAreaFragment", columnListVO);
                // The column whose id matches currentColumn becomes the default page and
                // receives currentCategory. If several match, the last one wins.
                if (currentColumn != null && currentColumn.columnId != null && currentColumn.columnId.equals(columnListVO.columnId)) {
                    bundle.putString("HomepageCategoryAreaFragment", currentCategory);
                    defaultSelectPosition = i;
                }
                bundle.putBoolean("frist_load_data", true);
                YJPCategoryAreaFragment areaFragment = new YJPCategoryAreaFragment();
                // Gives each fragment a way to ask isOnSale for the current switch state.
                areaFragment.setOnSaleModelListener(this);
                areaFragment.setArguments(bundle);
                fragments.add(areaFragment);
                fragmentsInitCallback.onFragmentsCreated(fragments, tabTitles, defaultSelectPosition);
            }
        }
    }

    public PurchaseColumnListVO getCurrentColumn() {
        // A negative position is clamped to 0 and stays that way. An index past the end returns
        // null instead.
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (columns != null && !columns.isEmpty() && currentPosition < columns.size()) {
            return columns.get(currentPosition);
        }
        return null;
    }

    public Fragment getCurrentFragment() {
        // Unlike getCurrentColumn, this does not clamp a negative position. It just returns null.
        if (fragments != null && !fragments.isEmpty() && currentPosition >= 0 && currentPosition < fragments.size()) {
            return fragments.get(currentPosition);
        }
        return null;
    }

    public interface FragmentsInitCallback {
        void onFragmentsCreated(List<BaseFragment> fragments, String[] tabTitles, int defaultSelectPosition);
    }
}
