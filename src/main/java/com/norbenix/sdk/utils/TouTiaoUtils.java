/*
 * Prepares register and purchase events for the 头条 service and writes them to the log. initToutiao
 * must run first: it sets isUser from the configured app id, and until then every event method
 * does nothing. Purchase data is read from the order parameters held in GdtActionUtils.
 */
package com.norbenix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norbenix.sdk.application.Game668SdkApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条(巨量引擎)上报. No SDK for this service is served to this build, so each event it would
 * report is written to the log instead.
 */
public class TouTiaoUtils {
    public static TouTiaoUtils touTiaoUtils;
    //配置了头条id才上报
    public boolean isUser = false;

    public static TouTiaoUtils getInstance() {
        if (touTiaoUtils == null) {
            synchronized (TouTiaoUtils.class) {
                if (touTiaoUtils == null) {
                    touTiaoUtils = new TouTiaoUtils();
                }
            }
        }
        return touTiaoUtils;
    }

    public void initToutiao(Context context) {
        String toutiaoAppId = Game668SdkApplication.s668wanconfig.getToutiaoAppId();
        String toutiaoAppName = Game668SdkApplication.s668wanconfig.getToutiaoAppName();
        // Only a non-empty toutiaoAppId turns reporting on. Null or "" leaves isUser false.
        isUser = !TextUtils.isEmpty(toutiaoAppId);
        if (isUser) {
            Log.e("toutiao", "init toutiaoAppId=" + toutiaoAppId + " appName=" + toutiaoAppName);
        }
    }

    public void registerSuccess(String userId, Activity activity) {
        if (isUser) {
            JSONObject object = new JSONObject();
            try {
                object.putOpt("is_success", true);
                // A null userId is sent as "" so the key is always present in the event.
                object.putOpt("user_id", userId == null ? "" : userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("toutiao", "register: " + object.toString());
        }
    }

    public void paySuccess(String paymentChannel) {
        if (isUser) {
            // This reads the order map that GdtActionUtils currently holds. If no order has been
            // stored yet, or the map is empty, no purchase event is built.
            Map<String, String> mapPrams = GdtActionUtils.getIntence().mapPrams;
            if (mapPrams != null && !mapPrams.isEmpty()) {
                float total_fee = 0;
                try {
                    // A missing or malformed total_fee fails the parse and leaves 0. For example,
                    // "6.00" gives 6.0 and null gives 0.
                    total_fee = Float.parseFloat(mapPrams.get("total_fee"));
                } catch (Exception e) {
                }
                JSONObject object = new JSONObject();
                try {
                    String subject = mapPrams.get("subject");
                    object.putOpt("content_type", "游戏币");
                    object.putOpt("content_name", subject == null ? "" : subject);
                    // putOpt skips null values, so when game_sn is absent the content_id key is
                    // left out rather than set to null.
                    object.putOpt("content_id", mapPrams.get("game_sn"));
                    object.putOpt("content_number", 1);
                    object.putOpt("payment_channel", paymentChannel);
                    object.putOpt("currency", "CNY");
                    object.putOpt("is_success", true);
                    object.putOpt("currency_amount", total_fee);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("toutiao", "purchase: " + object.toString());
            }
        }
    }
}
