/*
 * View side of PWebViewEmptyDialog: it shows the progress bar, sets its value, hides it, and
 * closes the dialog.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

public interface IVWebViewEmptyDialog {

    Activity getActivity();

    void showProgress();

    void setProgressValue(int newProgress);

    void hideProgress();

    void closeDialog();
}
