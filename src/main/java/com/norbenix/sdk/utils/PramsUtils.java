/*
 * Builds the common request fields from the shared Statistic bean, signs request maps and turns
 * maps into form-encoded bodies. Callers usually take getPubicPrams, add their own fields, sign
 * the map, and then pass it to getPostData. Signing depends on Game668SdkApplication.s668wanconfig
 * being loaded, because its appId is appended before hashing.
 */
package com.norbenix.sdk.utils;

import android.text.TextUtils;

import com.norbenix.sdk.application.Game668SdkApplication;
import com.norbenix.sdk.bean.Statistic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Common request values, request signatures and form bodies.
 * A signature is MD5 over "key=value&" of every non-empty value in key order (sign and
 * signature left out), followed by the game's appId.
 */
public class PramsUtils {

    /**
     * Returns a new map on each call, so callers may add to it freely. The values are whatever the
     * Statistic bean holds at that moment and may be null. sign skips null or empty values, and
     * getPostData sends them as empty.
     */
    public static HashMap<String, String> getPubicPrams() {
        Statistic statistic = BeanUtils.getInstance().getStatistic();
        HashMap<String, String> prams = new HashMap<>();
        prams.put("game_id", statistic.getGameid());
        prams.put("game_package_id", statistic.getGame_package_id());
        prams.put("promote_id", statistic.getPromote_id());
        prams.put("uid", statistic.getUid());
        prams.put("suid", statistic.getSuid());
        prams.put("version", statistic.getVersion());
        prams.put("package_name", statistic.getPackage_name());
        prams.put("client_type", statistic.client_type);
        prams.put("device_id", statistic.getDeviceId());
        prams.put("android_id", statistic.getAndroidId());
        prams.put("imei", statistic.getAndroidIMEI());
        prams.put("mac", statistic.getAndroidMac());
        prams.put("oaid", statistic.getOaid());
        prams.put("dpi", statistic.getDpi());
        prams.put("resolution", statistic.getResolution());
        prams.put("game_type_id", statistic.getGame_type_id());
        return prams;
    }

    /**
     * getAppstartSign, getLoginSign, getSignAd and getUpRoleSign all delegate to sign, so all four
     * produce the same result for the same map.
     */
    public static String getAppstartSign(Map<String, String> prams) {
        return sign(prams);
    }

    public static String getLoginSign(Map<String, String> prams) {
        return sign(prams);
    }

    public static String getSignAd(Map<String, String> prams) {
        return sign(prams);
    }

    public static String getUpRoleSign(Map<String, String> prams) {
        return sign(prams);
    }

    private static String sign(Map<String, String> prams) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap orders the keys alphabetically, so the signature does not depend
        // on the caller's map order.
        for (Map.Entry<String, String> entry : new TreeMap<>(prams).entrySet()) {
            // For example, {b:"2", a:"1", sign:"x", c:""} gives "a=1&b=2&", and the appId is then
            // appended.
            if (TextUtils.equals("sign", entry.getKey()) || TextUtils.equals("signature", entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        return MD5Util.MD5(builder.toString() + Game668SdkApplication.s668wanconfig.getAppId());
    }

    /**
     * Entries are joined in the map's own iteration order, which for a HashMap is unspecified.
     * Only values are URL-encoded; keys go out as they are. For example, {a:"x y"} becomes
     * "a=x+y".
     */
    public static String getPostData(Map<String, String> prams) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : prams.entrySet()) {
            try {
                // A separator is added only when something is already written, so the body never
                // starts with "&".
                builder.append(builder.length() == 0 ? "" : "&").append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
