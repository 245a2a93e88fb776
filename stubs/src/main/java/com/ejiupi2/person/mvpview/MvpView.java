package com.ejiupi2.person.mvpview;

/**
 * Stand-in for the host's MVP view interface: the loading indicator a presenter toggles around a
 * request.
 */
public interface MvpView {

    void onShowLoding();

    void onHideLoding();
}
