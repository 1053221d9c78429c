/*
 * Presenter for a customer-service web screen. It sets up the view's WebView and loads a page
 * whose query string carries the user's token, device id, game package id, role and server. It
 * also registers itself with page scripts as "AndroidObject". When the page opens a file chooser,
 * the WebView's callback is kept in valueCallback, storage permissions are requested, and only
 * then is the picker started. initData fetches customer-service entries over the network, with
 * postCusSerLock allowing one request at a time, and passes the list to the view. callPhoneP
 * stores a number and opens the dialer once CALL_PHONE is granted.
 */
package com.norbenix.sdk.presenter;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbenix.sdk.bean.CusServerBean;
import com.norbenix.sdk.bean.RoleInfo;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVServersChartActivity;
import com.norbenix.sdk.jsbridge.BaseJsBridge;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;
import com.norbenix.sdk.xpermission.MyOnPermissionCallback;
import com.norbenix.sdk.xpermission.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PServersChartActivity extends BaseJsBridge {

    /**
     * Set by onShowFileChooser before openFile runs, so the permission callbacks always find it
     * non-null. Each new chooser request replaces it.
     */
    public ValueCallback<Uri[]> valueCallback;
    public WebViewClient webViewClient;
    public IVServersChartActivity ivServersChartActivity;
    /**
     * Set to true when initData starts a request and back to false only in that request's
     * onLockOpen. A second initData call made meanwhile returns without doing anything.
     */
    public boolean postCusSerLock = false;

    public PServersChartActivity(IVServersChartActivity ivServersChartActivity) {
        this.ivServersChartActivity = ivServersChartActivity;
        setActivity(ivServersChartActivity.getActivity());
    }

    /**
     * A null or empty url does nothing at all, not even the WebView setup. The WebView must be
     * configured before loadUrl, which is why initWebView runs first here.
     */
    public void initWeb(String url) {
        if (!TextUtils.isEmpty(url)) {
            initWebView();
            String token;
            String deviceid;
            String gameid;
            String gameserver;
            String gamerole;
            // The user bean is dereferenced without a check, so a logged-in user is a precondition
            // for this method.
            UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
            token = userInforBean.getUser_token();
            deviceid = CommUtils.getDeviceId(ivServersChartActivity.getActivity());
            gameid = BeanUtils.getInstance().getStatistic().getGame_package_id();
            RoleInfo roleInfo = BeanUtils.getInstance().getRoleInfo();
            gameserver = "";
            gamerole = "";
            // With no role info, or with a null or empty server id or role name, the value stays
            // "". This keeps the literal text "null" out of the query.
            if (roleInfo != null) {
                gameserver = roleInfo.getServerId();
                if (TextUtils.isEmpty(gameserver)) {
                    gameserver = "";
                }
                gamerole = roleInfo.getRoleName();
                if (TextUtils.isEmpty(gamerole)) {
                    gamerole = "";
                }
            }
            ivServersChartActivity.getWebView().loadUrl(url + "?token=" + token + "&deviceId=" + deviceid + "&gamePackageId=" + gameid + "&gameRole=" + gamerole + "&gameServer=" + gameserver + "&platform=android");
        }
    }

    /**
     * 页面设置与 AndroidObject、进度和文件选择的回调
     */
    public void initWebView() {
        WebSettings webSettings = ivServersChartActivity.getWebView().getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Page scripts can call this presenter's exposed bridge methods through the name
        // AndroidObject. JavaScript is enabled just above, and that is required for this to work.
        ivServersChartActivity.getWebView().addJavascriptInterface(this, "AndroidObject");
        // Shows the progress indicator when a page starts and hides it when the page finishes or
        // fails. Any exception thrown by the view is swallowed, so a view that is going away does
        // not crash the WebView callback.
        webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    ivServersChartActivity.setProgressHide();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    ivServersChartActivity.setProgressShow();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    ivServersChartActivity.setProgressHide();
                } catch (Exception ignored) {
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        ivServersChartActivity.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards the WebView's load progress, which runs from 0 to 100, straight to the
                // view.
                ivServersChartActivity.setProgressInt(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Hide the progress bar when the page reports an error title
                if (title.contains(CommUtils.getStringId(ivServersChartActivity.getActivity(), "w668_wywfdk")) || title.contains("404")) {
                    try {
                        ivServersChartActivity.setProgressHide();
                    } catch (Exception ignored) {
                    }
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The intent comes from the page's own chooser parameters, such as accepted types.
                // Returning true tells the WebView that the stored callback will be answered
                // later.
                Intent intent = fileChooserParams.createIntent();
                valueCallback = filePathCallback;
                openFile(intent);
                return true;
            }
        });
        // The client built above only takes effect here, after the chrome client has been
        // installed.
        ivServersChartActivity.getWebView().setWebViewClient(webViewClient);
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return valueCallback;
    }

    /**
     * Rebuilt from scratch on every openFile call so that permissions never pile up across
     * requests.
     */
    public List<String> srrPromiss = new ArrayList<>();

    public void openFile(Intent intent) {
        srrPromiss.clear();
        // On Android 11 (R) and above, all-files access is requested. Older versions request
        // separate read and write storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.e("权限请求", "initSdk: 权限请求");
            srrPromiss.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        } else {
            srrPromiss.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            srrPromiss.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        XXPermissions.with(ivServersChartActivity.getActivity()).permission(srrPromiss).request(new MyOnPermissionCallback() {
            @Override
            public void onSuccessCallback() {
                Log.e("string", "action: =" + intent.getAction() + "------categories=" + intent.getCategories());
                // The picker result returns under request code 102. It must reach the callback
                // from getFilePathCallback(), because the WebView waits on that callback before it
                // can open another chooser.
                ivServersChartActivity.getActivity().startActivityForResult(intent, 102);
            }

            @Override
            public void onNoCallback() {
                ToastUtils.showText("请授予相应的存储权限");
                // Answering with null cancels the pending chooser, so the page is able to ask
                // again later.
                valueCallback.onReceiveValue(null);
            }

            @Override
            public void startPermissionActivity() {
                ToastUtils.showText("请授予相应的存储权限");
                valueCallback.onReceiveValue(null);
                // The pending chooser is cancelled first, then the permission screen is opened. A
                // retry has to come from the page.
                XXPermissions.startPermissionActivity(ivServersChartActivity.getActivity());
            }
        });
    }

    /**
     * When offline, a no-network dialog is shown and dismissing it calls initData again. This
     * repeats until a connection exists. The network check comes before the lock, so the offline
     * path never takes the lock.
     */
    public void initData() {
        if (!CommUtils.isNetworkConnected(ivServersChartActivity.getActivity())) {
            DialogUtils.showNotNet(ivServersChartActivity.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    initData();
                }
            });
            return;
        }
        if (postCusSerLock) {
            return;
        }
        postCusSerLock = true;
        ivServersChartActivity.showLoadingDia();
        HashMap<String, String> publicparmas = PramsUtils.getPubicPrams();
        UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
        String user_token = userInforBean.getUser_token();
        publicparmas.put("login_token", user_token);
        // onLockOpen is the only place where the lock is cleared and the loading dialog is closed.
        // onError just shows a toast.
        NetUtils.getString(UrlUtils.GET_CUS_SERVER_INFOR, CusServerBean.class, publicparmas, new HttpCallBackListener() {

            @Override
            public void onError(String errNum, String errMsg) {
                ToastUtils.showText("" + errMsg);
            }

            @Override
            public void onSucsess(Object obj) {
                if (obj != null) {
                    CusServerBean cusServerBean = (CusServerBean) obj;
                    // String.valueOf turns a null errno into "null", so only an exact "0" is
                    // treated as success.
                    String errno = String.valueOf(cusServerBean.getErrno());
                    String msg = String.valueOf(cusServerBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        List<CusServerBean.DataBean> cusdata = cusServerBean.getData();
                        if (cusdata != null) {
                            ivServersChartActivity.upDataCusinfo(cusdata);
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
            public void onLockOpen() {
                postCusSerLock = false;
                ivServersChartActivity.dismLoadingDia();
            }
        });
    }

    /**
     * Kept in a field because callPhone runs later, from the permission callback.
     */
    public String phongNum;

    public void callPhoneP(String phoNum) {
        phongNum = phoNum;
        XXPermissions.with(ivServersChartActivity.getActivity()).permission(Manifest.permission.CALL_PHONE).request(new MyOnPermissionCallback() {
            @Override
            public void onSuccessCallback() {
                callPhone();
            }

            @Override
            public void onNoCallback() {
                ToastUtils.showText("只有授予权限才能拨打电话哦");
            }

            @Override
            public void startPermissionActivity() {
                ToastUtils.showText("只有授予权限才能拨打电话哦");
                XXPermissions.startPermissionActivity(ivServersChartActivity.getActivity());
            }
        });
    }

    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number already filled in; it does not place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phongNum));
        ivServersChartActivity.getActivity().startActivity(intent);
    }

}
