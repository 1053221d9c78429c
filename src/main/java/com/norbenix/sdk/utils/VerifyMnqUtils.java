/*
 * Decides whether the app runs in an emulator by matching Build fields against known emulator
 * markers. A single match is enough, and the answer is returned as the string "1" or "0".
 */
package com.norbenix.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

/**
 * Emulator check: "1" on an emulator, "0" on a device.
 */
public class VerifyMnqUtils {

    public static String verifyMnq(Activity activity) {
        // The fields are lower-cased first so that the substring checks below ignore letter case.
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String hardware = Build.HARDWARE.toLowerCase();
        String product = Build.PRODUCT.toLowerCase();
        // The checks are ORed, so one marker in any field counts as an emulator. The BRAND/DEVICE
        // pair at the end is compared without lower-casing and needs both fields to start with
        // "generic".
        boolean isMnq = fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                || model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")
                || Build.MANUFACTURER.toLowerCase().contains("genymotion")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || product.startsWith("sdk") || product.contains("emulator") || product.contains("simulator")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        Log.e("VerifyMnqUtils", "verifyMnq: " + isMnq);
        return isMnq ? "1" : "0";
    }
}
