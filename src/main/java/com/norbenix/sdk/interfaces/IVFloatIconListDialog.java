/*
 * View side of PFloatIconListDialog, which calls showLbTs or showGgTs for each new-message key.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

public interface IVFloatIconListDialog {

    Activity getActivity();

    /**礼包提示*/
    void showLbTs();

    /**公告提示*/
    void showGgTs();

    void showLoading();

    void dismissLoading();
}
