package com.norbenix.sdk.presenter;

import android.graphics.Bitmap;
import android.os.Message;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbenix.sdk.interfaces.IVWebViewDialog;
import com.norbenix.sdk.jsbridge.BaseJsBridge;
import com.norbenix.sdk.utils.CommUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 域名页面的 AndroidObject：关闭弹窗、绑定手机、打开另一个页面
 */
public class PWebViewDialog extends BaseJsBridge {
    /**
     * 绑定手机
     */
    public static final int APP_BIND_PHONE = 20;
    public IVWebViewDialog ivWebViewDialog;

    public PWebViewDialog(IVWebViewDialog ivWebViewDialog) {
        this.ivWebViewDialog = ivWebViewDialog;
    }

    /**
     * 关闭webview
     */
    @JavascriptInterface
    public void closeView() {
        Message.obtain(this, APP_EXIT_WEB).sendToTarget();
    }

    /**
     * 绑定手机
     */
    @JavascriptInterface
    public void bindPhoneNum() {
        Message.obtain(this, APP_BIND_PHONE).sendToTarget();
    }

    /**
     * 打开另一个页面（由 BaseJsBridge 的 OPEN_EMPTY_WEBVIEW 处理）
     */
    @JavascriptInterface
    public void openEmptyWebView(String title, String url, boolean isClose) {
        Map<String, Object> par = new HashMap<>();
        par.put("title", title);
        par.put("url", url);
        par.put("isClose", isClose);
        Message.obtain(this, OPEN_EMPTY_WEBVIEW, par).sendToTarget();
    }

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    ivWebViewDialog.showProgress();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    ivWebViewDialog.hideProgress();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    ivWebViewDialog.hideProgress();
                } catch (Exception ignored) {
                }
            }
        };
    }

    public WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                ivWebViewDialog.setProgressValue(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title.contains(CommUtils.getStringId(ivWebViewDialog.getActivity(), "w668_wywfdk")) || title.contains("404")) {
                    try {
                        ivWebViewDialog.hideProgress();
                    } catch (Exception ignored) {
                    }
                }
            }
        };
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case APP_EXIT_WEB:
                ivWebViewDialog.closeDialog();
                break;
            case APP_BIND_PHONE:
                ivWebViewDialog.bindPhoneNum();
                break;
        }
    }
}
