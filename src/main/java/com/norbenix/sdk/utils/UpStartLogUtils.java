/*
 * Keeps one shared flag, isUp, that other code sets to mark that a login has been started. Each
 * change is also logged.
 */
package com.norbenix.sdk.utils;

import android.util.Log;

/**
 * Records that the user has started a login (password, phone or registration).
 */
public class UpStartLogUtils {
    public static UpStartLogUtils upStartLogUtils;
    public boolean isUp = false;

    public static UpStartLogUtils getInstance() {
        if (upStartLogUtils == null) {
            synchronized (UpStartLogUtils.class) {
                if (upStartLogUtils == null) {
                    upStartLogUtils = new UpStartLogUtils();
                }
            }
        }
        return upStartLogUtils;
    }

    /**
     * This is the only setter for the flag and logs every change. Writing isUp directly skips the
     * log.
     */
    public void setUp(boolean up) {
        Log.e("UpStartLogUtils", "setUp: " + up);
        this.isUp = up;
    }
}
