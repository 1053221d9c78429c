/*
 * Reports Baidu OCPC conversion events for initialization, permission result, registration and
 * purchase. Each event is reported only after initBaiDuSdk has found both a Baidu app id and a
 * Baidu app key in the global config. initBaiDuSdk must run first, because isUser stays false
 * until then and every other method does nothing. Purchase amounts are not passed in as arguments;
 * they are read from the order parameters that GdtActionUtils holds.
 */
package com.norbenix.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norbenix.sdk.application.Game668SdkApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度(OCPC)上报. No SDK for this service is served to this build, so each event it would report
 * is written to the log instead.
 */
public class BaiDuUtils {
    /**
     * Lazily created shared instance, handed out through the double-checked getInstance.
     */
    public static BaiDuUtils baiDuUtils;
    //配置了百度id和key才上报
    public boolean isUser = false;

    public static BaiDuUtils getInstance() {
        if (baiDuUtils == null) {
            synchronized (BaiDuUtils.class) {
                if (baiDuUtils == null) {
                    baiDuUtils = new BaiDuUtils();
                }
            }
        }
        return baiDuUtils;
    }

    public void initBaiDuSdk(Context context) {
        String baiduAppId = Game668SdkApplication.s668wanconfig.getBaiduAppId();
        String baiduAppKey = Game668SdkApplication.s668wanconfig.getBaiduAppKey();
        // Both values must be non-empty, so an id without a key leaves reporting off.
        isUser = !TextUtils.isEmpty(baiduAppId) && !TextUtils.isEmpty(baiduAppKey);
        if (isUser) {
            Log.e("baidu", "init baiduAppId=" + baiduAppId);
        }
    }

    //权限结果
    public void onRequestPermissionsResult(boolean granted) {
        if (isUser) {
            Log.e("baidu", "onRequestPermissionsResult: " + granted);
        }
    }

    public void registerSuccess(String userId) {
        if (isUser) {
            JSONObject object = new JSONObject();
            try {
                // A null user id is written as an empty string, so the user_id key is always
                // present in the event.
                object.putOpt("user_id", userId == null ? "" : userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("baidu", "REGISTER: " + object.toString());
        }
    }

    public void paySuccess(String paymentChannel) {
        if (isUser) {
            // Reads the current order's parameters, which GdtActionUtils shares. When none are
            // stored, no purchase is reported.
            Map<String, String> mapPrams = GdtActionUtils.getIntence().mapPrams;
            if (mapPrams != null && !mapPrams.isEmpty()) {
                int total_fee = 0;
                try {
                    //百度以分为单位
                    total_fee = (int) (Float.parseFloat(mapPrams.get("total_fee")) * 100);
                } catch (Exception e) {
                }
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("purchase_money", total_fee);
                    object.putOpt("payment_channel", paymentChannel);
                    object.putOpt("content_id", mapPrams.get("game_sn"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("baidu", "PURCHASE: " + object.toString());
            }
        }
    }
}
