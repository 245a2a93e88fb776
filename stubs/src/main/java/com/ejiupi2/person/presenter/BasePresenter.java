package com.ejiupi2.person.presenter;

import com.ejiupi2.person.mvpview.MvpView;

/**
 * Stand-in for the host's MVP base presenter: keeps the attached view.
 */
public abstract class BasePresenter<V extends MvpView> {

    protected V mView;

    public void attach(V view) {
        mView = view;
    }
}
