package com.norbenix.sdk.interfaces;

import android.app.Activity;

public interface IVWebViewDialog {

    Activity getActivity();

    void showProgress();

    void setProgressValue(int newProgress);

    void hideProgress();

    void closeDialog();

    /**打开绑定手机*/
    void bindPhoneNum();
}
