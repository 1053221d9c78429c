package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the OAID library's DeviceIdentifier (not served): a device with no OAID service,
 * so register only notes the call and getOAID answers "".
 */
public class DeviceIdentifier {

    public static void register(Application application) {
        Log.e("DeviceIdentifier", "register: no OAID service on this device");
    }

    public static String getOAID(Context context) {
        return "";
    }
}
