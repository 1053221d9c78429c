/*
 * Reads the SDK configuration from the assets file s668wanconfig.json when the app process is
 * created and keeps it in a static field for other code. Only when the config loads with a
 * non-empty game package id does it register the device identifier helper, install the crash
 * handler and initialise four helpers through their utility singletons in a fixed order. Otherwise
 * it logs an error and sets nothing else up.
 */
package com.norbenix.sdk.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.norbenix.sdk.bean.S668wanConfigBean;
import com.norbenix.sdk.utils.BaiDuUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.CrashHandler;
import com.norbenix.sdk.utils.GdtActionUtils;
import com.norbenix.sdk.utils.KuaiShouUtils;
import com.norbenix.sdk.utils.TouTiaoUtils;

public class Game668SdkApplication extends Application {

    /**
     * Holds whatever readConfigForAssets returned, which may be null, as the check in onCreate
     * allows, so other readers must check it too.
     */
    public static S668wanConfigBean s668wanconfig;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //读取assets中的配置文件
        s668wanconfig = CommUtils.readConfigForAssets(getApplicationContext(), "s668wanconfig.json");
        // Both conditions gate all initialisation below; a config without gamePackageId is treated
        // the same as a missing config.
        if(s668wanconfig!=null && !TextUtils.isEmpty(s668wanconfig.getGamePackageId())){
            Log.e("String", "ttt"+s668wanconfig.toString());

            DeviceIdentifier.register(this);

            CrashHandler.getInstence().init(this);
             /*
            1.头条初始化
             */
             TouTiaoUtils.getInstance().initToutiao(getApplicationContext());
             /*
            2.广点通初始化
             */
            GdtActionUtils.getIntence().initGdtsdk(getApplicationContext());
            /*
            3.快手初始化
            */
            KuaiShouUtils.getInstance().initKuaiShou(getApplicationContext());
            /*
             4.百度初始化
            */
            BaiDuUtils.getInstance().initBaiDuSdk(getApplicationContext());
        }else {
            Log.e("Application", "请检查配置文件是否正确配置s668wanconfig= "+s668wanconfig);
        }

    }


}
