/*
 * Bridges a web dialog page to its IVWebViewEmptyDialog view. closeView, callable from page
 * script, posts APP_EXIT_WEB to this handler, whose handleMessage closes the dialog on the
 * handler's thread. getWebViewClient and getWebChromeClient each return a new client. Together
 * they show progress when a page starts, report each progress value, and hide progress on finish,
 * on a load error, or when the title matches an error text.
 */
package com.norbenix.sdk.presenter;

import android.graphics.Bitmap;
import android.os.Message;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbenix.sdk.interfaces.IVWebViewEmptyDialog;
import com.norbenix.sdk.jsbridge.BaseJsBridge;
import com.norbenix.sdk.utils.CommUtils;

/**
 * 空白页面的 AndroidObject：关闭弹窗
 */
public class PWebViewEmptyDialog extends BaseJsBridge {
    public IVWebViewEmptyDialog ivWebViewEmptyDialog;

    public PWebViewEmptyDialog(IVWebViewEmptyDialog ivWebViewEmptyDialog) {
        this.ivWebViewEmptyDialog = ivWebViewEmptyDialog;
    }

    /**
     * 关闭webview
     */
    @JavascriptInterface
    public void closeView() {
        // Posted rather than run here, because JavascriptInterface calls arrive on a WebView
        // background thread.
        Message.obtain(this, APP_EXIT_WEB).sendToTarget();
    }

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Exceptions from the view are caught and dropped, so a failing view call does not
                // escape the WebView callback.
                try {
                    ivWebViewEmptyDialog.showProgress();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    ivWebViewEmptyDialog.hideProgress();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    ivWebViewEmptyDialog.hideProgress();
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
                // Called for each progress step, so the bar follows the page between start and
                // finish. Unlike the other view calls, it is not wrapped in try/catch.
                ivWebViewEmptyDialog.setProgressValue(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Treats a title that contains the w668_wywfdk string resource or "404" as a
                // failed page and hides the progress.
                if (title.contains(CommUtils.getStringId(ivWebViewEmptyDialog.getActivity(), "w668_wywfdk")) || title.contains("404")) {
                    try {
                        ivWebViewEmptyDialog.hideProgress();
                    } catch (Exception ignored) {
                    }
                }
            }
        };
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // super runs first so BaseJsBridge still handles its own codes; PWebViewDialog adds its
        // code the same way.
        super.handleMessage(msg);
        if (msg.what == APP_EXIT_WEB) {
            ivWebViewEmptyDialog.closeDialog();
        }
    }
}
