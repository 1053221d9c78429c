package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the GDT (Tencent ad) action SDK (not served): it reports nothing and writes
 * what it is handed to the log.
 */
public class GDTAction {

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.e("GDTAction", "init: userActionSetId=" + userActionSetId);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        Log.e("GDTAction", "logAction: " + actionType + " " + actionParam);
    }
}
