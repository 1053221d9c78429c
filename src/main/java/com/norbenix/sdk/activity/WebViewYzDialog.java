/*
 * Shows a dialog that cannot be cancelled and that hosts a WebView loading the page at
 * UrlUtils.SHOW_VERIFICATION_NOTICE, with a presenter exposed to the page's script as
 * AndroidObject. getIntence keeps one shared instance. Its constructor runs initDialog, then
 * setView, then setData, so the dialog, inflated layout, presenter and WebView all exist before
 * showDia can be called. Links on the notice page's host stay in the WebView, and other links are
 * handed to the system as view intents. Closing goes through closDia, whose dismiss clears the
 * shared instance and whose destroy ends the WebView, so the next getIntence builds a new dialog.
 */
package com.norbenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbenix.sdk.interfaces.IVWebViewYzDialog;
import com.norbenix.sdk.interfaces.OnLoginYZBackListener;
import com.norbenix.sdk.presenter.PWebViewYzDialog;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.UrlUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;

public class WebViewYzDialog implements IVWebViewYzDialog {
    /**
     * Shared instance, set by getIntence and reset to null by the dismiss listener, so after a
     * dismiss getIntence no longer returns the old dialog.
     */
    public static WebViewYzDialog webViewDialog;
    public Activity activity;
    public Dialog dialog;
    public WebView webView;
    public View inflate;
    /**
     * Created in setData and also registered as the page's script object; the dismiss listener
     * uses it, which works because the constructor finishes setData before the dialog can be
     * shown.
     */
    public PWebViewYzDialog pWebViewYzDialog;
    public LinearLayout baseLayout;
    public OnLoginYZBackListener onLoginYZBackListener;



    /**
     * Double-checked locking creates the instance once. When one already exists, the activity and
     * listener passed here are ignored and the first ones stay in use, so a caller from another
     * activity gets a dialog bound to the first activity.
     */
    public static WebViewYzDialog getIntence(Activity activity, OnLoginYZBackListener onLoginYZBackListener){
        if(webViewDialog==null){
            synchronized (WebViewYzDialog.class){
                if(webViewDialog==null){
                    webViewDialog = new WebViewYzDialog(activity,onLoginYZBackListener);
                }
            }
        }
        return webViewDialog;
    }

    public WebViewYzDialog(Activity activity,OnLoginYZBackListener onLoginYZBackListener){
        this.activity = activity;
        this.onLoginYZBackListener = onLoginYZBackListener;
        initDialog();
    }

    /***
     * 初始化dialog
     */
    private void initDialog() {
        dialog = new Dialog(activity,CommUtils.getStyleId(activity,"w668_activity_login"));
        // Outside touches and Back are both ignored, so the dialog closes only through closDia,
        // which the close area calls too.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the static field lets the next getIntence build a fresh dialog, and
                // removeCallbacksAndMessages(null) is then called on the presenter as part of the
                // same cleanup.
                if(webViewDialog!=null){
                    webViewDialog=null;
                    pWebViewYzDialog.removeCallbacksAndMessages(null);
                }
            }
        });
        setView();
    }
    /***
     * 获取 要展示的view
     */
    @SuppressLint("NewApi")
    private void setView() {
        //打气筒 创建view
        inflate = LayoutInflater.from(activity).inflate(CommUtils.getLyoutId(activity, "s668wan_web_view_yz_layout"), null);
        //背景 圆角
        Drawable white_shape_riadiu = CommUtils.getDrawable(activity, "s668wan_bg_white_shape_riadiu");

        // The rounded white drawable becomes the base layout's background, and ViewSizeUtils sizes
        // the layout before the inflated view is set as the dialog content.
        baseLayout = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_web_base_layout"));
        baseLayout.setBackground(white_shape_riadiu);
        ViewSizeUtils.setSizeR(activity,baseLayout,360,310,
                0,0,0,0);


        View ralDiaColose =  inflate.findViewById(CommUtils.getVId( activity, "ral_dia_yz_colose"));
        ViewSizeUtils.setSizeR(activity,ralDiaColose,32,32,
                320,8,0,0);

        ImageView ivDiaYzColose = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_dia_yz_colose"));
        Drawable dia_colose_selector = CommUtils.getDrawable(activity, "s668wan_dia_colose_selector");
        ivDiaYzColose.setImageDrawable(dia_colose_selector);
        ViewSizeUtils.setSizeR(activity,ivDiaYzColose,14,14,
                8,8,0,0);

        // webView must be found here before setData runs, because setData configures it and loads
        // the page into it.
        webView = (WebView) inflate.findViewById(CommUtils.getVId(activity, "web_view"));

        dialog.setContentView(inflate);
        ralDiaColose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closDia();
            }
        });
        setData();

    }
    /***
     * 设置数据
     */
    private void setData() {
        pWebViewYzDialog = new PWebViewYzDialog(this);
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the page to call the presenter registered under the name
        // AndroidObject; the page reaches it only by that name, so renaming it breaks those calls.
        settings.setJavaScriptEnabled(true);

        webView.addJavascriptInterface(pWebViewYzDialog, "AndroidObject");
        // Wide viewport with overview mode scales the page to the dialog's width, and
        // LOAD_NO_CACHE loads the notice from the network each time instead of using a cached
        // copy.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host http or https links reload inside this WebView. Anything else, such as
                // a mailto link or another site, goes to an app through ACTION_VIEW, and when no
                // app can handle it the exception is only printed. Returning true in both cases
                // tells the WebView not to load the URL itself.
                if (isPageHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
       webView.loadUrl(UrlUtils.SHOW_VERIFICATION_NOTICE);
    }

    private boolean isPageHost(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri page = Uri.parse(UrlUtils.SHOW_VERIFICATION_NOTICE);
        String scheme = target.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        return target.getHost() != null && target.getHost().equalsIgnoreCase(page.getHost());
    }
    /***
     * 展示Dialog
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /***
     * 关闭dialog
     */
    public void closDia() {
        // The dialog is dismissed only while it is showing, and that dismiss runs the listener
        // that clears the shared instance. The WebView is destroyed either way, so this object
        // cannot load a page again after this call.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        webView.destroy();
    }


    /**
     * Gives the presenter the callback that was supplied when this instance was created.
     */
    @Override
    public OnLoginYZBackListener onLoginYZBackListener() {
        return onLoginYZBackListener;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * A close requested by the presenter takes the same path as a tap on the close area.
     */
    @Override
    public void destory() {
        closDia();
    }
}
