/*
 * Shows one non-cancelable dialog with a WebView that loads url, with the shared request
 * parameters plus userName appended as its query string. A PWebViewDialog presenter, created in
 * the constructor with this dialog as its view, supplies the WebViewClient and WebChromeClient.
 * The same presenter is exposed to page script as AndroidObject. Through the IVWebViewDialog
 * methods it can drive the progress bar, close the dialog or open SetPhoneNumDialog. Setup runs in
 * a fixed order: presenter, dialog, views, then WebView settings and loading. Dismissal destroys
 * the presenter and clears the shared instance.
 */
package com.norbenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbenix.sdk.interfaces.IVWebViewDialog;
import com.norbenix.sdk.presenter.PWebViewDialog;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;

import java.util.HashMap;

/**
 * 域名页面加载
 */

public class WebViewDialog implements IVWebViewDialog {


    public Activity activity;
    public LinearLayout baseLayout;
    public View inflate;
    public Dialog dialog;
    /**
     * Shared instance for getIntence; reset to null in the dismiss listener.
     */
    public static WebViewDialog webViewDialog;
    public final String title;
    public final String url;
    public ImageView ivPublicBack;
    public String userName;
    public WebView webView;
    public ProgressBar progress;
    /**
     * Must exist before initDialog runs, because setData and the dismiss listener both use it.
     */
    public final PWebViewDialog pWebViewDialog;

    public WebViewDialog(Activity activity, String title, String url, String userName) {

        this.activity = activity;

        this.title = title;

        this.url = url;

        this.userName=userName;

        pWebViewDialog = new PWebViewDialog(this);

        pWebViewDialog.setActivity(activity);

        initDialog();
    }

    /**
     * While an instance exists, the title, url and userName of later calls are ignored until the
     * dialog has been dismissed.
     */
    public static WebViewDialog getIntence(Activity activity, String title, String url,String userName) {
        if (webViewDialog == null) {
            synchronized (WebViewDialog.class) {
                if (webViewDialog == null) {
                    webViewDialog = new WebViewDialog(activity, title, url,userName);
                }
            }
        }
        return webViewDialog;
    }



    private void initDialog() {

        dialog = new Dialog(activity, CommUtils.getStyleId(activity, "w668_activity_login"));

        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The presenter is destroyed on every dismissal, whether it came through closDia
                // or closeDialog.
                pWebViewDialog.destory();
                if (webViewDialog != null) {
                    webViewDialog = null;
                }
            }
        });
        setView();

    }

    private void setData() {

        WebSettings settings = webView.getSettings();
        String ua = null;
        // Below Android 4.4 the agent string is read from this WebView's settings; from 4.4 the
        // static default agent for the context is used. The literal suffix is then appended, so
        // pages see the platform agent followed by that suffix.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ua = settings.getUserAgentString();
        } else {
            ua = WebSettings.getDefaultUserAgent(activity);
        }

        ua = ua + "***";
        settings.setUserAgentString(ua);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);

        if (!TextUtils.isEmpty(title)){
            if (title.contains("协议")){
            }
        }

        // The presenter is reachable from page JavaScript under the name AndroidObject. On API 17
        // and later, only its methods annotated with @JavascriptInterface can be called.
        webView.addJavascriptInterface(pWebViewDialog, "AndroidObject");

        WebViewClient webViewClient = pWebViewDialog.getWebViewClient();

        webView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = pWebViewDialog.getWebChromeClient();

        webView.setWebChromeClient(webChromeClient);

        HashMap<String, String> prams = PramsUtils.getPubicPrams();

        // userName is added to the public parameters before they are encoded, so it travels in the
        // same query string.
        prams.put("userName",userName);

        String postData = PramsUtils.getPostData(prams);

        // The url is joined to postData with a literal '?', so url is expected to carry no query
        // string of its own.
        webView.loadUrl(url + "?" + postData);

    }

    @SuppressLint("NewApi")
    private void setView() {
        inflate = LayoutInflater.from(activity).inflate(CommUtils.getLyoutId(activity, "s668wan_web_view_activity_layout"), null);

        Drawable bg = CommUtils.getDrawable(activity, "s668wan_bg_white_shape_riadiu");

        baseLayout = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_web_base_layout"));

        baseLayout.setBackground(bg);

        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);

        LinearLayout llTitle = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_title_base_layout"));

        Drawable bg_title = CommUtils.getDrawable(activity, "s668wan_title_up_radius_shap");

        llTitle.setBackground(bg_title);

       Drawable backDraw = CommUtils.getDrawable(activity, "s668wan_back_selector");

        ivPublicBack = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_public_back"));

        ivPublicBack.setImageDrawable(backDraw);

        inflate.findViewById(CommUtils.getVId(activity, "v_base")).setVisibility(View.GONE);

        // The back arrow is always shown here, so the user can close this dialog even though
        // cancelling is disabled.
        ivPublicBack.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(title)) {
            TextView tvPublicTitle = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_public_title"));
            tvPublicTitle.setText(title);
        }

        Drawable down_radius = CommUtils.getDrawable(activity, "s668wan_title_down_radius_shap");

        webView = (WebView) inflate.findViewById(CommUtils.getVId(activity, "web_view"));

        webView.setBackground(down_radius);
        progress = (ProgressBar) inflate.findViewById(CommUtils.getVId(activity, "web_progressBar"));

        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back walks the WebView history first and closes the dialog only when there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeDialog();
                }
            }
        });
        // The content is set and every view assigned before setData, which configures and loads
        // the WebView found above.
        dialog.setContentView(inflate);

        setData();

    }



    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Dismisses only if showing, but destroys the WebView in both cases; after this call the
     * WebView can no longer load pages.
     */
    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        webView.destroy();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * The progress methods are IVWebViewDialog callbacks for the presenter, which received this
     * dialog in the constructor.
     */
    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgressValue(int newProgress) {
        progress.setProgress(newProgress);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE hides the bar but keeps its space in the layout.
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike closDia, this only dismisses and does not destroy the WebView; the dismiss listener
     * still destroys the presenter and clears the shared instance.
     */
    @Override
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void bindPhoneNum() {
        // Opens SetPhoneNumDialog through its getIntence, passing two empty strings and null, and
        // shows it.
        SetPhoneNumDialog.getIntence(activity,"","",null).showDia();
    }
}
