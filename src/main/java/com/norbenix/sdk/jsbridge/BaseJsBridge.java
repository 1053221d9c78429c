/*
 * Exposes methods to page script in a WebView through @JavascriptInterface, and most of them pass
 * the work to the Handler side by posting a Message whose what is one of the int constants.
 * handleMessage then does that work on the looper the Handler was created on. Arguments travel in
 * msg.obj as a String, a Map or a list. callNumber is the exception: it stores the number in the
 * shared phoneNum field and posts an empty message. setActivity supplies the activity that the
 * handled messages use, and destory drops any messages still queued.
 */
package com.norbenix.sdk.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.norbenix.sdk.activity.WebViewEmptyDialog;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.xpermission.MyOnPermissionCallback;
import com.norbenix.sdk.xpermission.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseJsBridge  extends Handler {

    /**
     * Context used for dialogs, clipboard, permission requests and the dial intent; it is assigned
     * only through setActivity and read by handleMessage and callPhone.
     */
    public Activity activity;

    /**
     * 打开webview
     */
    public static final int OPEN_EMPTY_WEBVIEW = 19;
    /**
     * 显示toast
     */
    public static final int APP_SHOW_TOAST = 2;
    /**
     * 拨打电话
     */
    public static final int APP_CALL_NUMBER = 10;
    /**
     * 关闭webview
     */
    public static final int APP_EXIT_WEB = 11;
    /**
     * 分享微信
     */
    @JavascriptInterface
    public void shareWx(String title, String content, String url, String avatar) {
    }
    /**
     * 绑定微信
     */
    @JavascriptInterface
    public void bindWx() {
    }
    /**
     * 拷贝文字
     */
    public static final int APP_COPY_TEXT = 3;

    /**
     * 更新版本
     */
    public static final int APP_UP_DATA_VERSION = 17;

    /**
     * 拷贝文字
     */
    @JavascriptInterface
    public void copyText(String content){

        // Script calls run on a WebView background thread, so the text is carried in obj and the
        // clipboard write happens later in handleMessage on the Handler's looper.
        Message.obtain(this, APP_COPY_TEXT, content).sendToTarget();

    };

    /**
     * 获取设备id
     */
    @JavascriptInterface
    public String getDeviceId(){

        // Returned straight to the script; unlike the action methods it does not go through the
        // message queue.
        return  CommUtils.getDeviceId(activity);

    };
    @JavascriptInterface
    public String getToken(){

        // Read from the shared user bean singleton at call time, so the script gets whatever token
        // that bean holds at the moment of the call.
        return  BeanUtils.getInstance().getUserInforBean().getUser_token();

    };


    /**
     * 打开webview
     */
    @JavascriptInterface
    public void openEmptyWebView(String title, String url, boolean isClose) {
        // Arguments are packed under the keys title, url and isClose, and handleMessage reads the
        // same keys back, so renaming a key on one side means renaming it on the other.
        Map<String, Object> par = new HashMap<>();
        par.put("title", title);
        par.put("url", url);
        par.put("isClose", isClose);
        Message.obtain(this, OPEN_EMPTY_WEBVIEW, par).sendToTarget();
    }

    /**
     * 显示toast
     */
    @JavascriptInterface
    public void showToast(String content){


        Message.obtain(this, APP_SHOW_TOAST, content).sendToTarget();

    };

    /**
     * Shared by callNumber and callPhone because the message carries no number; a second
     * callNumber before the permission result arrives replaces the number that gets dialed.
     */
    public String phoneNum="";
    /**
     *  拨打电话
     */
    @JavascriptInterface
    public void callNumber(String tel){
        phoneNum =tel;
        // The empty message only starts the permission request in handleMessage; dialing happens
        // only on its success path.
        Message.obtain(this, APP_CALL_NUMBER).sendToTarget();
    }

    /**
     *  更新版本
     */
    @JavascriptInterface
    public void callUpdataVersion(String version, String url, String renewal_url){
        Log.e("callUpdataVersion", "callUpdataVersion: ");

        // Order is fixed: version, url and renewal_url sit at indexes 0, 1 and 2.
        ArrayList<String> al = new ArrayList<>();
        al.add(version);
        al.add(url);
        al.add(renewal_url);
        Message.obtain(this, APP_UP_DATA_VERSION, al).sendToTarget();
    }

    /**
     * activity 释放
     */
    public void destory(){
        // Passing null removes every pending callback and message for this Handler, so queued
        // script requests are dropped once the activity is released.
        removeCallbacksAndMessages(null);
    }
    public  void setActivity(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);

            // Dispatches on msg.what; a code with no case, such as APP_EXIT_WEB, falls through and
            // does nothing.
            switch (msg.what) {
                case OPEN_EMPTY_WEBVIEW:

                    Map<String, Object> par = (Map<String, Object>) msg.obj;

                    String title = String.valueOf(par.get("title"));
                    String url = String.valueOf(par.get("url"));
                    // The cast unboxes the Boolean stored by openEmptyWebView; a map without
                    // isClose would throw a NullPointerException here.
                    boolean isClose = (boolean) par.get("isClose");
                    Log.e("OPEN_EMPTY_WEBVIEW", "OPEN_EMPTY_WEBVIEW: ");
                    WebViewEmptyDialog.getIntence(activity,title,url,isClose).showDia();
                    break;

                case APP_SHOW_TOAST:
                    ToastUtils.showText(msg.obj.toString());
                    break;
                case APP_COPY_TEXT:
                    CommUtils.copytText(activity,msg.obj.toString());

                    break;
                case APP_CALL_NUMBER:

                    // Requests CALL_PHONE and reports the result to onPermissionCallback, whose
                    // success branch reads phoneNum.
                    XXPermissions.with(activity)
                            .permission(Manifest.permission.CALL_PHONE)
                            .request(onPermissionCallback);
                    break;

                case APP_UP_DATA_VERSION:
                   ArrayList<String> al = (ArrayList<String>) msg.obj;
                    break;

            }

    }


    /**
     * A grant leads to callPhone. Both refusal outcomes show the same toast, and
     * startPermissionActivity also opens the system permission screen.
     */
    public MyOnPermissionCallback onPermissionCallback = new MyOnPermissionCallback(){

        @Override
        public void onSuccessCallback() {


            callPhone() ;

        }

        @Override
        public void startPermissionActivity() {

            ToastUtils.showText("只有授予权限才能拨打电话哦");
            XXPermissions.startPermissionActivity(activity);

        }

        @Override
        public void onNoCallback() {
            ToastUtils.showText("只有授予权限才能拨打电话哦");
        }

    };

    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; for
        // example, phoneNum 12345 becomes the URI tel:12345.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
        activity.startActivity(intent);
    }
}
