/*
 * Shows a short Toast from any thread, using the process's Application obtained through
 * ActivityThread. Calls on the main thread show it directly; calls from other threads post it to
 * the main looper.
 */
package com.norbenix.sdk.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts through the running Application, shown on the main thread.
 */
public class ToastUtils {

    public static void showText(final String text) {
        final Context context = ActivityThread.currentApplication();
        // Before an Application exists there is no context to show the toast with, so the message
        // is dropped silently.
        if (context == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            // Posting through a Handler on the main looper means the Toast is created and shown on
            // the UI thread, even when showText is called from a background thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
