/*
 * Acts as the game-facing entry and as the ICSdk view that PCSdk reports back to. init stores the
 * activity and the game's SdkCallbackListener, fills the shared Statistic from
 * Game668SdkApplication.s668wanconfig, keeps a loading dialog and builds a PCSdk, then starts the
 * scheme action and the permission request. PCSdk then calls the ICSdk methods here: onOkCallback
 * continues startup, initSuccess forwards to the game's listener, and the loading and oaid methods
 * update shared state. init must run first, since activity, pcSdk and loadingDia are set only
 * there.
 */
package com.norbenix.sdk;

import android.app.Activity;
import android.app.Dialog;

import com.norbenix.sdk.activity.LoginView;
import com.norbenix.sdk.activity.PayWebViewDialog;
import com.norbenix.sdk.activity.SphlashDialog;
import com.norbenix.sdk.application.Game668SdkApplication;
import com.norbenix.sdk.bean.InitBean;
import com.norbenix.sdk.bean.RoleInfo;
import com.norbenix.sdk.bean.Statistic;
import com.norbenix.sdk.interfaces.ICSdk;
import com.norbenix.sdk.interfaces.SdkCallbackListener;
import com.norbenix.sdk.presenter.PCSdk;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.GdtActionUtils;
import com.norbenix.sdk.view.FloatWindow;

import java.util.Map;

/**
 * The SDK's entry that a game calls: init, login, pay, role report, exit, ad reports and log out.
 */
public class Game668Sdk implements ICSdk {

    /**
     * Single instance, created lazily by getInstance. It is public and mutable, so other code can
     * also read or replace it directly.
     */
    public static Game668Sdk game668Sdk;
    public Activity activity;
    public PCSdk pcSdk;
    public Dialog loadingDia;
    /**是否显示切换账号*/
    public boolean isShowSwich = true;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static Game668Sdk getInstance() {
        if (game668Sdk == null) {
            synchronized (Game668Sdk.class) {
                if (game668Sdk == null) {
                    game668Sdk = new Game668Sdk();
                }
            }
        }
        return game668Sdk;
    }

    public void init(Activity activity, SdkCallbackListener sdkCallbackListener) {
        this.activity = activity;
        BeanUtils.getInstance().setSdkCallbackListener(sdkCallbackListener);
        Statistic statistic = BeanUtils.getInstance().getStatistic();
        statistic.setGameid(Game668SdkApplication.s668wanconfig.getAppId());
        statistic.setGame_package_id(Game668SdkApplication.s668wanconfig.getGamePackageId());
        statistic.setPromote_id(Game668SdkApplication.s668wanconfig.getPromoteId());
        // Keeps the dialog from DialogUtils.showLoading. showLoadingDia and dismLoadingDia toggle
        // this same object and test isShowing first, so a second show or dismiss does nothing.
        loadingDia = DialogUtils.showLoading(activity);
        // PCSdk receives this object as its ICSdk, which is how its results reach the methods
        // below. The listener and Statistic are filled before PCSdk is built and started.
        pcSdk = new PCSdk(this);
        pcSdk.initSchemeAction();
        pcSdk.requestPremiss();
    }

    public void login(Activity activity) {
        LoginView.getIntence(activity, false).show();
    }

    public void pay(Activity activity, Map<String, String> orderMap) {
        // The order goes to GdtActionUtils before the payment dialog opens, and the same map is
        // passed to both.
        GdtActionUtils.getIntence().gdtCreateOrder(orderMap);
        PayWebViewDialog.getIntence(activity, orderMap).showDia();
    }

    public void upRoleInfor(RoleInfo roleInfo) {
        // The role is stored in BeanUtils before postUpRoleInfor runs, because that call takes no
        // argument of its own.
        BeanUtils.getInstance().setRoleInfo(roleInfo);
        pcSdk.postUpRoleInfor();
    }

    public void exit() {
        pcSdk.postAppExit();
    }

    public void upAdShow(Map<String, String> prams) {
        pcSdk.postUpAdShow(prams);
    }

    public void upAdClick(Map<String, String> prams) {
        pcSdk.postUpAdClick(prams);
    }

    public void loginOut() {
        // Logs the logout through PCSdk, hides the float window for the stored activity, and
        // reopens the login dialog on that same activity.
        pcSdk.updataLoginOutLog();
        FloatWindow.getInstance(activity).hintFloatView();
        login(activity);
    }

    public boolean isShowSwich() {
        return isShowSwich;
    }

    public String sdkVersion() {
        return "30.0.5";
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onOkCallback() {
        // Runs once the permission request passes. It fetches common params, then the oaid, then
        // sends the app start call, in that order.
        pcSdk.getCommPrams();
        pcSdk.getOaid();
        pcSdk.appStart();
    }

    @Override
    public void initSuccess() {
        BeanUtils.getInstance().getSdkCallbackListener().initSdkSucess();
    }

    @Override
    public void showBanhaoNotice(final InitBean.DataBean data) {
        // Shows the SphlashDialog with the init data and passes the same data to updataApk.
        SphlashDialog.getIntence(activity, data).showDia();
        pcSdk.updataApk(data);
    }

    @Override
    public void showLoadingDia() {
        if (!loadingDia.isShowing()) {
            loadingDia.show();
        }
    }

    @Override
    public void dismLoadingDia() {
        if (loadingDia.isShowing()) {
            loadingDia.dismiss();
        }
    }

    @Override
    public void updataOaid(String oaid) {
        BeanUtils.getInstance().getStatistic().setOaid(oaid);
    }
}
