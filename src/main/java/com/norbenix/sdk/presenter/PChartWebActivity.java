/*
 * Fetches the customer-service chat address for a user name and loads it into the view's WebView.
 * initData first checks the network and retries itself when the no-network dialog is dismissed. It
 * then guards with getChartLock, shows loading, and requests GET_CHART_URL with the public params
 * plus user_name. When error is "0", the url and token are joined and loadChart sets up the
 * WebView through the inherited initWebView before loading. Every other outcome only shows a
 * toast, and the lock and loading dialog are released only in onLockOpen.
 */
package com.norbenix.sdk.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbenix.sdk.bean.TempChartBean;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVServersChartActivity;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.HashMap;

/**
 * 客服聊天页面：向服务器要聊天地址(url, token)后加载；页面设置与文件选择沿用 PServersChartActivity 的 initWebView / openFile / getFilePathCallback
 */
public class PChartWebActivity extends PServersChartActivity {
    /**
     * Set while a request is out. A second initData call during that time returns without sending
     * a request or scheduling a retry.
     */
    public boolean getChartLock = false;

    public PChartWebActivity(IVServersChartActivity ivServersChartActivity) {
        super(ivServersChartActivity);
    }

    /**
     * 获取聊天地址
     */
    public void initData(final String userName) {
        if (!CommUtils.isNetworkConnected(ivServersChartActivity.getActivity())) {
            // Each dismiss re-runs initData, so the network check repeats on every dismiss while
            // there is still no connection.
            DialogUtils.showNotNet(ivServersChartActivity.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    initData(userName);
                }
            });
            return;
        }
        if (getChartLock) {
            return;
        }
        getChartLock = true;
        ivServersChartActivity.showLoadingDia();
        HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
        pubicPrams.put("user_name", userName);
        NetUtils.getString(UrlUtils.GET_CHART_URL, TempChartBean.class, pubicPrams, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                if (object != null) {
                    TempChartBean tempChartBean = (TempChartBean) object;
                    String error = String.valueOf(tempChartBean.getError());
                    String msg = String.valueOf(tempChartBean.getMsg());
                    if (TextUtils.equals("0", error)) {
                        TempChartBean.DataBean data = tempChartBean.getData();
                        if (data != null && data.getUrl() != null) {
                            // Example: url u and token t give u?token=t. A null token is appended
                            // as the text null.
                            loadChart(String.valueOf(data.getUrl()) + "?token=" + data.getToken());
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("" + msg);
            }

            @Override
            public void onLockOpen() {
                getChartLock = false;
                ivServersChartActivity.dismLoadingDia();
            }
        });
    }

    private void loadChart(String url) {
        // initWebView runs before loadUrl, so its settings apply to this page load.
        initWebView();
        ivServersChartActivity.getWebView().loadUrl(url);
    }
}
