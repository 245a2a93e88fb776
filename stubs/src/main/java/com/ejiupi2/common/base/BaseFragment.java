package com.ejiupi2.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yjp.analytics.EvenBaseArg;
import com.yjp.analytics.YJPAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host app's common BaseFragment: a support Fragment with the initView template,
 * a no-data view in the fragment's root (tap = {@link #reload()}), the activity's progress
 * overlay and page analytics while the fragment is visible.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;
    private String pageTitle;
    private TextView noDataView;
    private final List<View> hiddenForNoData = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /** Looks up and binds the page's views. */
    protected void initView() {
    }

    /** Keeps the fragment's root (the no-data view goes in it) and its title. */
    public void init(View view, String title) {
        rootView = view;
        pageTitle = title;
    }

    /** Retry of the no-data view; pages override it. */
    public void reload() {
    }

    public void setProgersssDialogVisible(boolean visible) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setProgersssDialogVisible(visible);
        }
    }

    /**
     * Shows the no-data view in the root; a null message shows the default text of the type
     * (1 = no network). Over a FrameLayout/RelativeLayout root it lies on top; in a LinearLayout
     * root it takes the place of the innermost weighted (content) children while it shows, so
     * fixed-size panes beside them (a category tree) stay.
     */
    public void setNoDataViewShow(int type, String msg, int imgRes) {
        View root = rootView != null ? rootView : getView();
        if (!(root instanceof ViewGroup) || getContext() == null) {
            return;
        }
        if (noDataView == null) {
            noDataView = PageOverlays.newNoDataView(getContext(), new Runnable() {
                @Override
                public void run() {
                    hideNoDataView();
                    reload();
                }
            });
        }
        if (root instanceof LinearLayout) {
            putInLinearLayout(content((LinearLayout) root));
        } else {
            PageOverlays.attach((ViewGroup) root, noDataView);
        }
        PageOverlays.showNoData(noDataView, type, msg, imgRes);
    }

    public void setNoDataViewShow(int type, @StringRes int msg, int imgRes) {
        setNoDataViewShow(type, msg == 0 || getContext() == null ? null : getString(msg), imgRes);
    }

    public void setNoDataViewVisible(boolean visible) {
        if (!visible) {
            hideNoDataView();
        } else {
            setNoDataViewShow(0, noDataView == null ? null : noDataView.getText().toString(), 0);
        }
    }

    private void hideNoDataView() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        for (View v : hiddenForNoData) {
            v.setVisibility(View.VISIBLE);
        }
        hiddenForNoData.clear();
    }

    /** Puts the no-data view where the first weighted child is and hides the weighted children. */
    private void putInLinearLayout(LinearLayout root) {
        if (noDataView.getParent() != root) {
            if (noDataView.getParent() != null) {
                ((ViewGroup) noDataView.getParent()).removeView(noDataView);
            }
            int index = root.getChildCount();
            for (int i = root.getChildCount() - 1; i >= 0; i--) {
                if (weight(root.getChildAt(i)) > 0) {
                    index = i;
                }
            }
            boolean vertical = root.getOrientation() == LinearLayout.VERTICAL;
            root.addView(noDataView, index, vertical
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child != noDataView && weight(child) > 0 && child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
                hiddenForNoData.add(child);
            }
        }
    }

    /** Follows weighted LinearLayout children down to the layout that holds the content itself. */
    private static LinearLayout content(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (weight(child) > 0 && child instanceof LinearLayout) {
                return content((LinearLayout) child);
            }
        }
        return layout;
    }

    private static float weight(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LinearLayout.LayoutParams ? ((LinearLayout.LayoutParams) lp).weight : 0;
    }

    public void hideInputWindow() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** Whether page start/end events are sent for this fragment. */
    protected boolean isNeedPageAgent() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            sendPageEvent("page_start");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            sendPageEvent("page_end");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (changed && isResumed()) {
            sendPageEvent(isVisibleToUser ? "page_start" : "page_end");
        }
    }

    /** The page id is the fragment's class name. */
    private void sendPageEvent(String fsource) {
        if (!isNeedPageAgent()) {
            return;
        }
        String pageId = getClass().getSimpleName();
        EvenBaseArg arg = new EvenBaseArg(fsource, pageTitle != null ? pageTitle : pageId,
                PageOverlays.toParams(null));
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }
}
