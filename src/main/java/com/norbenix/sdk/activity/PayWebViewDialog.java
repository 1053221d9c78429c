/*
 * Shows a payment page in a WebView inside a non-cancelable dialog. The constructor builds the
 * views, configures the WebView and posts the caller's parameter map, merged with public, user and
 * role values, to the pay center, then wires the close and reload controls. PPayWebViewDialog
 * supplies the JavaScript bridge and the web clients and calls back through the IVPayWebViewDialog
 * methods for progress, loading and closing. A static instance is shared between calls to
 * getIntence and cleared when the dialog is dismissed, so a closed dialog is rebuilt with a new
 * map next time.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenix.sdk.bean.RoleInfo;
import com.norbenix.sdk.bean.Statistic;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.interfaces.IVPayWebViewDialog;
import com.norbenix.sdk.interfaces.RefrashDataListener;
import com.norbenix.sdk.presenter.PPayWebViewDialog;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class PayWebViewDialog implements IVPayWebViewDialog,RefrashDataListener {

    public final Activity activity;
    public final PPayWebViewDialog pPayWebViewDialog;
    public Dialog dialog;
    public View inflate;
    public RelativeLayout baseLayout;
    public View vColose;
    /**
     * The caller's map itself, filled in place by setData and sent again by onRefrash and by
     * askOrder in closDia.
     */
    public Map<String ,String> hashMap;
    public static PayWebViewDialog webViewDialog;
    public WebView webView;
    public Dialog loadingDia;
    public LinearLayout linWifi;
    public ProgressBar progress;
    /**
     * Returns the existing instance while one exists, ignoring the new activity and map. The
     * instance is cleared by the dialog's dismiss listener, and replaced once its activity is
     * destroyed, which dismisses no dialog.
     */
    public static PayWebViewDialog getIntence(Activity activity, Map<String,String> map){

        // The unlocked check skips the lock on the common path; the repeated check inside the lock
        // lets only one of two racing callers create the instance.
        if(webViewDialog==null||webViewDialog.activity.isDestroyed()){

            synchronized (PayWebViewDialog.class){
                if(webViewDialog==null||webViewDialog.activity.isDestroyed()){

                    webViewDialog = new PayWebViewDialog(activity,map);
                }
            }
        }
        return webViewDialog;
    }

    public PayWebViewDialog(Activity activity, Map<String,String> hashMap) {
        this.activity = activity;
        this.hashMap = hashMap;
        // The presenter must exist before initDialog, since setData registers it with the WebView.
        pPayWebViewDialog = new PPayWebViewDialog(this);
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Clearing the shared instance here is what ends its reuse after closDia, or the
        // presenter's closeDialog, dismisses the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if(webViewDialog!=null){
                    webViewDialog = null;
                }
            }
        });
        // Order matters: setView creates webView, vColose and linWifi, which setData and
        // setListener then use.
        setView();
        setData();
        setListener();
    }

    private void setData() {
        loadingDia = DialogUtils.showLoading(activity);

        // Cache and history are cleared so no cached or earlier pages are reused for this payment.
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings webSettings = webView.getSettings();
        String ua ="";
        // Below KITKAT the agent string is read from this WebView's settings, from KITKAT on the
        // static default is used; the fixed suffix is appended in both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ua = webSettings.getUserAgentString();
        } else {
            ua = WebSettings.getDefaultUserAgent(activity);
        }
        webSettings.setUserAgentString(ua+"***");

        //设置webView的基本属性 - START
        webSettings.setJavaScriptEnabled(true);//设置可以与JS交互
        // JavaScript must stay enabled for the bridge added below to work.
        webSettings.setUseWideViewPort(true);//支持viewport宽度
        webSettings.setSupportZoom(false);
        //缓存相关
        webSettings.setAppCacheEnabled(false);
        //设置JavaScript可以打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置列格式，在NARROW_COLUMNS中，所有的文本列将仅被调整大小以适应屏幕。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置是否启用DomStorage Api，默认为false
        webSettings.setDomStorageEnabled(true);
        //设置webView的基本属性 - END

        pPayWebViewDialog.setActivity(activity);
        //设置webView的各种监听器 - START
        //js回调监听事件
        webView.addJavascriptInterface(pPayWebViewDialog, "AndroidObject");
        //chromeClient
        WebChromeClient webChromeClient = pPayWebViewDialog.getWebChromeClient();
        // Both clients come from the presenter, so page events are handled there rather than in
        // this class.
        webView.setWebChromeClient(webChromeClient);
        //webViewClient
        WebViewClient webViewClient = pPayWebViewDialog.getWebViewClient();
        webView.setWebViewClient(webViewClient);
        //设置webView的各种监听器 - END

        if (hashMap!=null&&(!hashMap.isEmpty())){
            // The statistic, user and role beans are read only when there is a map to send, and
            // must be set by then since nothing checks them for null.
            Statistic statistic = BeanUtils.getInstance().getStatistic();
            UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
            String user_id = userInforBean.getUser_id();//开放平台ID
            String game_user_id = userInforBean.getGame_user_id();//游戏平台用户ID
            String loginToken = userInforBean.getUser_token();//登录凭证
            String gameid = statistic.getGameid();

            RoleInfo roleInfo = BeanUtils.getInstance().getRoleInfo();

            String server_name = roleInfo.getServerName();//服务器名字
            // Each role value becomes an empty string when null or empty, so the form never lacks
            // a role field; the user ids and token are not defaulted this way.
            server_name= TextUtils.isEmpty(server_name)?"":server_name;
            String roleId = roleInfo.getRoleId();//玩家角色ID
            roleId= TextUtils.isEmpty(roleId)?"":roleId;
            String roleName = roleInfo.getRoleName();//玩家角色名字
            roleName = TextUtils.isEmpty(roleName)?"":roleName;
            String roleLevel = roleInfo.getRoleLevel();//玩家角色等级
            roleLevel = TextUtils.isEmpty(roleLevel)?"":roleLevel;
            String serverId = roleInfo.getServerId();//玩家所在服务器ID
            serverId = TextUtils.isEmpty(serverId)?"":serverId;

            // Public parameters are added first, so the user and role keys put afterwards win on
            // any clash.
            HashMap<String, String> publiMap = PramsUtils.getPubicPrams();
            hashMap.putAll(publiMap);
            hashMap.put("user_id",user_id);
            hashMap.put("game_user_id",game_user_id);
            hashMap.put("login_token",loginToken);
            hashMap.put("game_id",gameid);
            hashMap.put("role_id",roleId);
            hashMap.put("role_name",roleName);
            hashMap.put("role_level",roleLevel);
            hashMap.put("server_id",serverId);
            hashMap.put("server_name",server_name);

            String postData = PramsUtils.getPostData(hashMap);

            // postUrl sends the encoded form as a UTF-8 POST body, so the page is loaded by POST
            // rather than by query string.
            webView.postUrl(UrlUtils.PAY_CENTER,postData.getBytes(Charset.forName("utf-8")));

        }else {
            // A null or empty parameter map shows a toast and no page: without a dialog, showDia
            // shows nothing and releases the shared instance.
            ToastUtils.showText("支付参数错误！！！");
            webView.destroy();
            dialog = null;
        }

    }

    private void setListener() {


        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //关闭dialog
        vColose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button does nothing when the dialog is not showing, as closDia checks
                // that first.
                closDia();

            }
        });

        //重新加载
        linWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the wifi panel reloads the current page without rebuilding the parameter
                // map.
                webView.reload();
            }
        });


    }

    /**
     * NewApi is suppressed because View.setBackground needs API 16.
     */
    @SuppressLint("NewApi")
    private void setView() {
        inflate = LayoutInflater.from(activity).inflate(CommUtils.getLyoutId(activity, "s668wan_activity_web_pay"), null);

        // Drawables are fetched by name through CommUtils, like the layout and view ids.
        Drawable background = CommUtils.getDrawable(activity, "s668wan_bg_white_shape_riadiu");
        baseLayout = (RelativeLayout) inflate.findViewById(CommUtils.getVId(activity, "ral_web_base_layout"));
        baseLayout.setBackground(background);
        ViewSizeUtils.setSizeR(activity, baseLayout, 360, 310, 0, 0, 0, 0);

        Drawable backgroundTitle = CommUtils.getDrawable(activity, "s668wan_title_up_radius_shap");
        inflate.findViewById(CommUtils.getVId(activity, "ral_web_title_layout")).setBackground(backgroundTitle);

        vColose = inflate.findViewById(CommUtils.getVId(activity, "ral_pay_view_colose"));
        ViewSizeUtils.setSizeR(activity, vColose, 40, 40, 320, 0, 0, 0);
        Drawable drawableColose = CommUtils.getDrawable(activity, "s668wan_dia_colose_selector");
        ImageView vipColoseImag = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_pay_view_colose"));
        vipColoseImag.setImageDrawable(drawableColose);
        ViewSizeUtils.setSizeR(activity, vipColoseImag, 14, 14, 10, 16, 0, 0);

        Drawable wifiIv = CommUtils.getDrawable(activity, "s668wan_wifi");
        ImageView imageViewWifi = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_web_load_pay_wifi"));
        imageViewWifi.setImageDrawable(wifiIv);

        TextView textView = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_pay_title"));
        // The title text is fixed in code rather than taken from a string resource.
        textView.setText("支付");

        ViewSizeUtils.setSizeR(activity, textView, 0, 0, 162, 11, 0, 0);

        progress = (ProgressBar) inflate.findViewById(CommUtils.getVId(activity, "web_pay_progressBar"));

        webView = (WebView) inflate.findViewById(CommUtils.getVId(activity, "pay_web_view"));
        linWifi = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_web_load_pay_wifi"));
        // Content is set only after every view has been found and sized.
        dialog.setContentView(inflate);

    }


    public void showDia() {
        // dialog is null only after the empty-map branch of setData; then nothing shows and the
        // next getIntence creates a new instance.
        if (dialog != null) {
            dialog.show();
        } else {
            webViewDialog = null;
        }
    }

    public void closDia() {

            // Runs only while the dialog is showing, so repeated closes act once: the WebView is
            // destroyed, the order is queried with the same merged map, the presenter is released,
            // and dismiss fires the listener that clears the shared instance.
            if(dialog!=null&&dialog.isShowing()) {
                if(webView!=null){
                    webView.destroy();
                }

                pPayWebViewDialog.askOrder(hashMap);

                pPayWebViewDialog.destory();
                dialog.dismiss();


            }

    }
    @Override
    public Activity getActivity(){
        return activity;
    }

    @Override
    public void setProgressValue(int value) {
        progress.setProgress(value);
    }

    @Override
    public void showLoading() {
        if(loadingDia!=null&&!loadingDia.isShowing()){
            loadingDia.show();
        }
    }

    @Override
    public void dismLoading() {

        if(loadingDia!=null&&loadingDia.isShowing()){
            loadingDia.dismiss();
        }
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideProgress() {
        // INVISIBLE keeps the bar's space in the layout, so the page does not shift when it hides.
        progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void closeDialog() {
        closDia();
    }

    @Override
    public RefrashDataListener getRefrashDataListener() {
        return this;
    }

    /**重新提交支付参数加载支付页面*/
    @Override
    public void onRefrash() {
        // Posts the already merged map again without re-reading BeanUtils, so user or role values
        // changed since setData are not picked up.
        String postData = PramsUtils.getPostData(hashMap);
        webView.postUrl(UrlUtils.PAY_CENTER,postData.getBytes(Charset.forName("utf-8")));
    }

}
