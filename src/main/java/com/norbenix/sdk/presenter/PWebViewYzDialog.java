/*
 * Receives a verification result from a web page through the JavaScript bridge method yzBack and
 * passes it to the dialog's login listener, then destroys the dialog. yzBack runs on the WebView's
 * JavaScript thread, so it only posts a message to this handler, and handleMessage does the view
 * work on the handler's looper thread.
 */
package com.norbenix.sdk.presenter;

import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.norbenix.sdk.interfaces.IVWebViewYzDialog;
import com.norbenix.sdk.jsbridge.BaseJsBridge;

/**
 * 验证页面的 AndroidObject：页面通过 yzBack 交回验证结果
 */
public class PWebViewYzDialog extends BaseJsBridge {
    /**
     * 验证结果返回
     */
    public static final int APP_YZ_BACK = 1;
    public IVWebViewYzDialog ivWebViewYzDialog;

    public PWebViewYzDialog(IVWebViewYzDialog ivWebViewYzDialog) {
        this.ivWebViewYzDialog = ivWebViewYzDialog;
        setActivity(ivWebViewYzDialog.getActivity());
    }

    /**
     * 验证结果
     */
    @JavascriptInterface
    public void yzBack(String result) {
        Log.e("yzBack", "yzBack: " + result);
        // The result string travels as msg.obj, which moves the listener and view calls off the
        // bridge thread.
        Message.obtain(this, APP_YZ_BACK, result).sendToTarget();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (msg.what == APP_YZ_BACK) {
            ivWebViewYzDialog.onLoginYZBackListener().onBack((String) msg.obj);
            // This runs only after the listener has received the result, so the listener runs
            // while the dialog still exists.
            ivWebViewYzDialog.destory();
        }
    }
}
