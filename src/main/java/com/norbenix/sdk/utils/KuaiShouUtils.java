/*
 * Reports Kuaishou ad events for app activation at init, registration and payment. Each event is
 * reported only when initKuaiShou found a non-empty Kuaishou app id in the global config.
 * initKuaiShou must run before the other methods, because isUser stays false until then. The
 * payment amount is read from the order parameters that GdtActionUtils keeps.
 */
package com.norbenix.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norbenix.sdk.application.Game668SdkApplication;

import java.util.Map;

/**
 * 快手广告上报. No SDK for this service is served to this build, so each event it would report
 * is written to the log instead.
 */
public class KuaiShouUtils {
    /**
     * Lazily created shared instance, handed out through the double-checked getInstance.
     */
    public static KuaiShouUtils kuaiShouUtils;
    //配置了快手id才上报
    public boolean isUser = false;

    public static KuaiShouUtils getInstance() {
        if (kuaiShouUtils == null) {
            synchronized (KuaiShouUtils.class) {
                if (kuaiShouUtils == null) {
                    kuaiShouUtils = new KuaiShouUtils();
                }
            }
        }
        return kuaiShouUtils;
    }

    public void initKuaiShou(Context context) {
        String kuaishouAppId = Game668SdkApplication.s668wanconfig.getKuaishouAppId();
        String kuaishouAppName = Game668SdkApplication.s668wanconfig.getKuaishouAppName();
        // Only the id is required, and the app name may be empty.
        isUser = !TextUtils.isEmpty(kuaishouAppId);
        if (isUser) {
            Log.e("kuaishou", "init kuaishouAppId=" + kuaishouAppId + " appName=" + kuaishouAppName);
            Log.e("kuaishou", "onAppActive");
        }
    }

    public void registerSuccess() {
        if (isUser) {
            Log.e("kuaishou", "onRegister");
        }
    }

    public void paySuccess(String paymentChannel) {
        if (isUser) {
            Map<String, String> mapPrams = GdtActionUtils.getIntence().mapPrams;
            if (mapPrams != null && !mapPrams.isEmpty()) {
                double total_fee = 0;
                try {
                    // The amount stays in yuan as a double, unlike the Baidu report, which
                    // converts to fen. A missing or unparsable total_fee leaves 0.
                    total_fee = Double.parseDouble(mapPrams.get("total_fee"));
                } catch (Exception e) {
                }
                Log.e("kuaishou", "onPay: " + total_fee + " payment_channel=" + paymentChannel);
            }
        }
    }
}
