/*
 * Reads the device's OAID through the DeviceIdentifier library and hands it back through a
 * callback. A single shared instance is created lazily. getOaid works on the caller's thread and
 * calls the callback before it returns.
 */
package com.norbenix.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

/**
 * Reads the device's OAID (registered by Game668SdkApplication).
 */
public class OaidHelper {
    /**
     * The shared instance. getInstance creates it on first use and returns the same one after
     * that.
     */
    public static OaidHelper oaidHelper;

    public interface OaidHelperCallBack {
        void callBack(String oaid);
    }

    public static OaidHelper getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (oaidHelper == null) {
            synchronized (OaidHelper.class) {
                if (oaidHelper == null) {
                    oaidHelper = new OaidHelper();
                }
            }
        }
        return oaidHelper;
    }

    public void getOaid(Context context, OaidHelperCallBack callBack) {
        // The call is synchronous. A null result is turned into "", so a callback always receives
        // a non-null string.
        String oaid = DeviceIdentifier.getOAID(context);
        if (oaid == null)
            oaid = "";
        Log.e("OaidHelper", "oaid: " + oaid);
        if (callBack != null)
            callBack.callBack(oaid);
    }
}
