/*
 * Extends the empty web dialog bridge with a bindPhoneNum entry for page script. The handler runs
 * IVWebViewDialog.bindPhoneNum, while closeView keeps working through super.handleMessage.
 */
package com.norbenix.sdk.presenter;

import android.os.Message;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import com.norbenix.sdk.interfaces.IVWebViewDialog;

/**
 * 域名页面的 AndroidObject：关闭弹窗、绑定手机
 */
public class PWebViewDialog extends PWebViewEmptyDialog {
    /**
     * 绑定手机
     */
    public static final int APP_BIND_PHONE = 20;
    public IVWebViewDialog ivWebViewDialog;

    public PWebViewDialog(IVWebViewDialog ivWebViewDialog) {
        super(ivWebViewDialog);
        this.ivWebViewDialog = ivWebViewDialog;
    }

    /**
     * 绑定手机
     */
    @JavascriptInterface
    public void bindPhoneNum() {
        // Posted to the handler rather than calling the view here, because JavascriptInterface
        // methods run on a WebView background thread.
        Message.obtain(this, APP_BIND_PHONE).sendToTarget();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // super has already run, so this code must differ from APP_EXIT_WEB and any other code
        // BaseJsBridge handles.
        if (msg.what == APP_BIND_PHONE) {
            ivWebViewDialog.bindPhoneNum();
        }
    }
}
