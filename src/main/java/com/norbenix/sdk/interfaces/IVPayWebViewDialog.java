/*
 * View side of the payment web dialog: it handles loading and page progress, closing, and a
 * RefrashDataListener that the presenter can trigger.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

public interface IVPayWebViewDialog {

    Activity getActivity();

    void setProgressValue(int value);

    void showLoading();

    void dismLoading();

    void showProgress();

    void hideProgress();

    void closeDialog();

    RefrashDataListener getRefrashDataListener();
}
