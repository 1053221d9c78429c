/*
 * View side of the person-center dialog: it handles loading state and user info updates, and
 * supplies a RefrashDataListener for reloading after changes.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

import com.norbenix.sdk.bean.GetUserInforBean;

public interface IVPersonCenterViewDialog {

    Activity getActivity();

    void showLoading();

    void dismLoading();

    void updataUserInfor(GetUserInforBean.DataBean data);

    RefrashDataListener getRefrashDataListener();
}
