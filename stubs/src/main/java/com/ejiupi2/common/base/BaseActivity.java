package com.ejiupi2.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.yjp.analytics.EvenBaseArg;
import com.yjp.analytics.YJPAgent;

/**
 * Stand-in for the host app's common BaseActivity: an AppCompatActivity whose onCreate hands on to
 * {@link #onSubCreate}, with a progress overlay, a no-data view (tap = {@link #reload()}) laid over
 * android.R.id.content, and page start/end analytics sent through YJPAgent.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Tag of the no-data TextView, for {@code findViewWithTag}. */
    public static final String NO_DATA_TAG = PageOverlays.NO_DATA_TAG;
    /** Tag of the progress overlay, for {@code findViewWithTag}. */
    public static final String PROGRESS_TAG = PageOverlays.PROGRESS_TAG;

    protected Context mContext;
    private View progressView;
    private TextView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        onSubCreate(savedInstanceState);
    }

    /** The page's own creation code. */
    protected abstract void onSubCreate(Bundle savedInstanceState);

    /** Sets the page title (read back with getTitle()). */
    public void init(String title) {
        setTitle(title);
    }

    /** Retry of the no-data view; pages override it. */
    public void reload() {
    }

    public void setProgersssDialogVisible(boolean visible) {
        if (visible) {
            if (progressView == null) {
                progressView = PageOverlays.newProgressView(this);
            }
            PageOverlays.attach(content(), progressView);
            progressView.setVisibility(View.VISIBLE);
        } else if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /** Back first cancels a showing progress indicator, as back cancels a progress dialog. */
    @Override
    public void onBackPressed() {
        if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /** Shows the no-data view; a null message shows the default text of the type (1 = no network). */
    public void setNoDataViewShow(int type, String msg, int imgRes) {
        if (noDataView == null) {
            noDataView = PageOverlays.newNoDataView(this, new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
        PageOverlays.attach(content(), noDataView);
        PageOverlays.showNoData(noDataView, type, msg, imgRes);
    }

    public void setNoDataViewShow(int type, @StringRes int msg, int imgRes) {
        setNoDataViewShow(type, msg == 0 ? null : getString(msg), imgRes);
    }

    public void setNoDataViewVisible(boolean visible) {
        if (!visible) {
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
        } else if (noDataView == null || noDataView.getParent() == null) {
            setNoDataViewShow(0, (String) null, 0);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    public void hideInputWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** Page id of the analytics events; null sends none. */
    protected String getPageId() {
        return null;
    }

    /** Readable page name, sent as the event name. */
    protected String setPageName() {
        return null;
    }

    /** A Map of page arguments for the page_start event, or null. */
    protected <T> Object getPageStartBusiness() {
        return null;
    }

    /** A Map of page arguments for the page_end event, or null. */
    protected <T> Object getPageEndBusiness() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageEvent("page_start", getPageStartBusiness());
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendPageEvent("page_end", getPageEndBusiness());
    }

    private void sendPageEvent(String fsource, Object business) {
        String pageId = getPageId();
        if (pageId == null) {
            return;
        }
        EvenBaseArg arg = new EvenBaseArg(fsource, setPageName(), PageOverlays.toParams(business));
        arg.setPageID(pageId);
        YJPAgent.onEvent(arg);
    }

    private ViewGroup content() {
        return (ViewGroup) findViewById(android.R.id.content);
    }
}
