package com.norbenix.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.norbenix.sdk.application.Game668SdkApplication;
import com.norbenix.sdk.bean.Statistic;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtActionUtils {
    public static GdtActionUtils gdtActionUtils;
    public Map<String, String> hashMapAll = new HashMap<>();
    public Map<String, String> mapPrams;
    public boolean isUser = true;

    public static GdtActionUtils getIntence(){
        if (gdtActionUtils == null){
            synchronized (GdtActionUtils.class){
                if (gdtActionUtils == null){
                    gdtActionUtils = new GdtActionUtils();
                }
            }
        }
        return gdtActionUtils;
    }

    public void gdtCreateOrder(Map<String, String> mapProm){
        this.mapPrams = mapProm;
    }

    public void gdtStartAPP(){
        if (isUser){
            Statistic statistic = BeanUtils.getInstance().getStatistic();
            String deviceId = statistic.getDeviceId();
            String androidIMEI = statistic.getAndroidIMEI();
            String androidId = statistic.getAndroidId();
            hashMapAll.put("deviceId", deviceId);
            hashMapAll.put("imei", androidIMEI);
            hashMapAll.put("android_id", androidId);
            hashMapAll.put("type", "ANDROID");
            hashMapAll.put("mobile_app_id",  "ANDROID");
            JSONObject object = new JSONObject(hashMapAll);
            Log.e("gdt", "gdtStartAPP: "+ "START_APP");
            GDTAction.logAction("START_APP", object);
        }
    }

    public void gdtLoginAPP(String userId){
        if (isUser) {
            JSONObject object = new JSONObject(hashMapAll);
            Log.e("gdt", "gdtLoginAPP: "+ object.toString());
            String userIdTemp = userId;
            if (userIdTemp == null || TextUtils.isEmpty(userIdTemp))
                userIdTemp = "";
            try {
                object.putOpt("method","602sdk");
                object.putOpt("is_success",true);
                object.putOpt("accountId", userIdTemp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("LOGIN", object);
        }
    }

    public void gdtRegisterAPP(String useridRegister){
        if (isUser) {
            Log.e("gdt", "gdtRegisterAPP: "+ "REGISTER---accountId="+useridRegister);
            JSONObject object = new JSONObject(hashMapAll);
            String registUserId = useridRegister;
            if (registUserId == null || TextUtils.isEmpty(registUserId)){
                registUserId = "";
            }
            try {
                object.putOpt("method","602sdk");
                object.putOpt("is_success",true);
                object.putOpt("accountId", registUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("REGISTER", object);
        }
    }

    public void gdtPayAPP(String paymentChannel){
        if (isUser){
            if (mapPrams != null && !mapPrams.isEmpty()){
                float total_fee = 0;
                try {
                    total_fee = Float.parseFloat(mapPrams.get("total_fee"));
                } catch (Exception e) {
                }
                JSONObject object = new JSONObject(hashMapAll);
                try {
                    String contentName = mapPrams.get("subject");
                    if (contentName == null || TextUtils.isEmpty(contentName))
                        contentName = "";
                    object.putOpt("content_type",  "游戏币");
                    object.putOpt("content_name",contentName);
                    object.putOpt("content_id", mapPrams.get("game_sn"));
                    object.putOpt("content_number", 1);
                    object.putOpt("payment_channel", paymentChannel);
                    object.putOpt("real_currency_type",  "CNY");
                    object.putOpt("is_success",true);
                    object.putOpt("value", total_fee);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("string", "gdtPayAPP: "+ object.toString());
                GDTAction.logAction("PURCHASE", object);
            }
        }
    }

    public void gdtPayAPPAlone(final String money, final String orderId, final String zffs){
        if (isUser) {
            Log.e("Alone","开始g");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    float total_fee = 0;
                    try {
                        total_fee = Float.parseFloat(money);
                    }catch (Exception e){
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.putOpt("content_type", "游戏币");
                        object.putOpt("content_name", "");
                        object.putOpt("content_id", orderId);
                        object.putOpt("content_number", 1);
                        object.putOpt("payment_channel",zffs);
                        object.putOpt("real_currency_type", "CNY");
                        object.putOpt("is_success", true);
                        object.putOpt("value", total_fee);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("Alone", "gdtPayAPPAlone: " + object.toString());
                    GDTAction.logAction("PURCHASE", object);
                }
            },60*1000);
        }
    }

    public void initGdtsdk(Context context){
        String gdtAppId = Game668SdkApplication.s668wanconfig.getGdtAppId();
        String gdtAppSecret = Game668SdkApplication.s668wanconfig.getGdtAppSecret();
        if (TextUtils.isEmpty(gdtAppId) || TextUtils.isEmpty(gdtAppSecret) || gdtAppSecret == null)
            isUser = false;
        if (isUser) {
            Log.e("gdt", "init gdtActionSetId=" + gdtAppId);
            GDTAction.init(context, gdtAppId, gdtAppSecret);
        }
    }
}
