/*
 * View side shared by PServersChartActivity and PChartWebActivity. It exposes the WebView and the
 * page-progress controls, takes the customer-service list, and shows or hides the loading dialog
 * around requests.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;
import android.webkit.WebView;

import com.norbenix.sdk.bean.CusServerBean;

import java.util.List;

/**
 * 客服中心和客服聊天页面共用
 */
public interface IVServersChartActivity {

    Activity getActivity();

    WebView getWebView();

    void setProgressInt(int progress);

    void setProgressShow();

    void setProgressHide();

    void upDataCusinfo(List<CusServerBean.DataBean> data);

    void showLoadingDia();

    void dismLoadingDia();
}
