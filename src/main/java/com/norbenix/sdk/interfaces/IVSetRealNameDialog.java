/*
 * View side of PSetRealNameDialog: it gives the name and ID number, keeps the verify-first flag,
 * and receives the returned status.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

public interface IVSetRealNameDialog {

    Activity getActivity();

    String getRealName();

    String getRealNameNum();

    boolean getIsShowYz();

    void setIsShowYz(boolean isShowYz);

    void hideKeyboard();

    void showLoading();

    void dismissLoading();

    void updataRealNameInfor(String error);
}
