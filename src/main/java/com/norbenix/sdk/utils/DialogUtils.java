/*
 * Builds the SDK's modal dialogs: a loading spinner, generic notices with one confirm button, and
 * an exit confirmation. The notice and exit dialogs cannot be cancelled with back and are shown
 * before returning, while the loading dialog is returned unshown.
 */
package com.norbenix.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.norbenix.sdk.bean.ExitBean;

public class DialogUtils {

    //加载框, 只创建不显示, 由调用方显示和关闭
    public static Dialog showLoading(Activity activity) {
        // If the style lookup fails, the style id is 0, and Dialog then falls back to the default
        // dialog theme.
        Dialog dialog = new Dialog(activity, CommUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setContentView(new ProgressBar(activity));
        // Neither the back key nor an outside touch dismisses the spinner, so only the caller's
        // dismiss closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    //无网络提示, 调用方在关闭时重试
    public static Dialog showNotNet(Activity activity) {
        return showCommNotice(activity, "提示", "网络连接失败,请检查网络后重试");
    }

    public static Dialog showCommNotice(Activity activity, String title, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .setCancelable(false)
                .create();
        alertDialog.show();
        return alertDialog;
    }

    //登录后的公告
    public static void showNotice(Activity activity, String msg) {
        showCommNotice(activity, "公告", msg);
    }

    //实名认证说明
    public static void showRzNotice(Activity activity, String msg) {
        showCommNotice(activity, "实名认证", msg);
    }

    public static void showExit(final Activity activity, ExitBean.DataBean dataBean) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(dataBean.getContent() + "")
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        // finish alone would leave the process and the SDK's singletons alive.
                        // Killing the process ends it at once, so nothing after this line runs.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton("继续游戏", null)
                .setCancelable(false)
                .create()
                .show();
    }
}
