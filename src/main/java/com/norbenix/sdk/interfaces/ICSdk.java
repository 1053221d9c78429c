/*
 * Implemented by Game668Sdk, so PCSdk can reach the activity, report startup steps, drive the
 * loading dialog and pass on the oaid.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

import com.norbenix.sdk.bean.InitBean;

/**
 * PCSdk 回调 SDK 入口的方法
 */
public interface ICSdk {

    Activity getActivity();

    /**权限请求通过*/
    void onOkCallback();

    /**初始化完成*/
    void initSuccess();

    /**显示版号信息*/
    void showBanhaoNotice(InitBean.DataBean data);

    void showLoadingDia();

    void dismLoadingDia();

    void updataOaid(String oaid);
}
