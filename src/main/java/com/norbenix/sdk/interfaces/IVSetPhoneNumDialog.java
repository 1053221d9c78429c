/*
 * View side of the phone dialog, with three field groups: getBdPhoneNum and getBdYzm,
 * getJbPhoneNum and getJbYzm, and getNewPhoneNum and getNewYzm. Each group's code button is
 * updated through its own updata...View method, with a clickable state, text and color.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

public interface IVSetPhoneNumDialog {

    Activity getActivity();

    void showLoading();

    void dismissLoading();

    String getBdYzm();

    String getBdPhoneNum();

    void bandingSuccess();

    String getJbPhoneNum();

    String getJbYzm();

    void goNext();

    String getNewYzm();

    String getNewPhoneNum();

    void changeSuccess();

    void updataTvBDYzView(boolean clickable, String text, int color);

    void updataTvJBYzView(boolean clickable, String text, int color);

    void updataNewTvJBYzView(boolean clickable, String text, int color);

    void hideKeyboard();
}
