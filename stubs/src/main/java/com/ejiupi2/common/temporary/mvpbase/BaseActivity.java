package com.ejiupi2.common.temporary.mvpbase;

import android.os.Bundle;

import com.ejiupi2.common.base.draglistener.OnDragFinishListener;

/**
 * Stand-in for the host's MVP base activity: a common BaseActivity whose creation runs the
 * template methods in order: layout, views, adapters, events, data.
 */
public abstract class BaseActivity extends com.ejiupi2.common.base.BaseActivity {

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(initLayoutId());
        initViews();
        initAdapter();
        initEvents();
        initDatas();
    }

    protected abstract int initLayoutId();

    protected abstract void initViews();

    protected abstract void initAdapter();

    protected abstract void initEvents();

    protected abstract void initDatas();

    /** The listener that closes the page after a drag; null when the page has none. */
    public OnDragFinishListener getOnDragFinishListener() {
        return null;
    }
}
