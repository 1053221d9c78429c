/*
 * Static helpers used across the SDK. They look up resources by name in the host package, read the
 * JSON config and the channel file from assets, check the network and installed apps, and handle
 * the clipboard and unit conversion. They also read device identifiers. Most lookups catch their
 * failures and return null or an empty string instead of throwing, so callers check the result.
 * Two public static fields hold the floating-window position and the menu hint state for other
 * classes.
 */
package com.norbenix.sdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.fastjson2.JSON;
import com.norbenix.sdk.bean.S668wanConfigBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class CommUtils {
    //悬浮窗位置 "0"不显示, "1"-"3"左侧上中下, "4"-"6"右侧上中下
    public static String FLOAT_VIEW_LOCATION = "0";
    //浮窗菜单提示 1礼包 2公告 3礼包和公告
    public static int CHILD_SHOW = 0;

    /*
     * 按名称查找运行包中的资源
     */
    private static int getId(Context context, String name, String type) {
        // Looks names up in the host app's package at runtime, so no compile-time R ids are
        // needed. It returns 0 when nothing matches, and the getters below that load the resource
        // then throw Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static XmlResourceParser getLyoutId(Context context, String name) {
        return context.getResources().getLayout(getId(context, name, "layout"));
    }

    public static int getVId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getDrawable(getId(context, name, "drawable"));
    }

    public static ColorStateList getColor(Context context, String name) {
        return context.getColorStateList(getId(context, name, "color"));
    }

    public static String getStringId(Context context, String name) {
        return context.getResources().getString(getId(context, name, "string"));
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    //读取assets中的配置文件
    public static S668wanConfigBean readConfigForAssets(Context context, String fileName) {
        // A missing or unreadable file yields null rather than an exception.
        String text = readAssets(context, fileName);
        if (text == null)
            return null;
        try {
            // Any parse error is logged and turned into null, so callers must treat null as "no
            // config".
            return JSON.parseObject(text, S668wanConfigBean.class);
        } catch (Exception e) {
            Log.e("CommUtils", "readConfigForAssets: " + e);
            return null;
        }
    }

    /**
     * Lines are joined without separators, so a file holding "a" and "b" on two lines reads as
     * "ab".
     */
    private static String readAssets(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            Log.e("CommUtils", "readAssets " + fileName + ": " + e);
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network, or one that is still connecting, counts as offline.
        return info != null && info.isConnected();
    }

    //大陆手机号 11位
    public static boolean isPhoneNumberValid(String phoneNum) {
        // Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9, such as
        // 13812345678. Null returns false.
        return phoneNum != null && phoneNum.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details. Only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //复制到剪贴板
    public static boolean copytText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null)
            return false;
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //渠道号 assets中的channel文件, 没有返回""
    public static String getChannelByFile(Context context) {
        String channel = readAssets(context, "channel");
        // Trimming removes surrounding whitespace from the file so it does not end up in the
        // channel id.
        return channel == null ? "" : channel.trim();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getWifiMACAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            // Null becomes "", and any failure, such as a missing WIFI service, is logged and also
            // gives "".
            return mac == null ? "" : mac;
        } catch (Exception e) {
            Log.e("CommUtils", "getWifiMACAddress: " + e);
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null result is mapped to "", the same as the exception path below.
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            //没有权限或系统不允许读取
            Log.e("CommUtils", "getIMEI: " + e);
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getScreenDpi(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Gives the pixel size as width x height in the current orientation, for example
        // 1080x2340.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    //设备唯一标识
    public static String getDeviceId(Activity activity) {
        return FileUtils.readMyOnlyDeviceId(activity);
    }

    public static String getUniquePsuedoID() {
        String dev = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Derives a pseudo-ID from build properties alone, without any permission. The hash of the
        // joined fields becomes the high 64 bits and the fingerprint hash becomes the low 64 bits;
        // each int hash is sign-extended to a long. Devices of the same model and build produce
        // the same value.
        return new UUID(dev.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }
}
