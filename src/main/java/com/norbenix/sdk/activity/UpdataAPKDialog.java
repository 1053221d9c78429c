/*
 * Shows a single, non-cancelable update dialog that downloads a new APK from upUrl and starts the
 * system installer on it. Tapping the update button runs checkPermissions, and XXPermissions
 * reports the result to onPermissionCallback. When every storage permission is granted, and on
 * Android 8.0 and later installs from unknown sources are allowed, downApk deletes any old file at
 * rootDataPathThree and downloads into that path. NetUtils progress is posted to the UI thread,
 * and at 100 percent installApk hands the same path to the installer. The shared static instance
 * persists until the dialog is dismissed, which clears it.
 */
package com.norbenix.sdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbenix.sdk.interfaces.HttpDownLoadCallBackListener;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;
import com.norbenix.sdk.xpermission.OnPermissionCallback;
import com.norbenix.sdk.xpermission.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdataAPKDialog {


    public final String upUrl;
    public final String upContent;
    public Activity activity;
    public LinearLayout baseLayout;
    public View inflate;
    public Dialog dialog;
    /**
     * Shared instance returned by getIntence; the dismiss listener in initDialog resets it to
     * null, so a later getIntence call builds a new dialog with fresh arguments.
     */
    public static UpdataAPKDialog updataAPKDialog;
    public ProgressBar progressBar;
    public TextView tvUpdataPro;
    public TextView tvContent;
    public Button btnUpdataApk;
    public Button btnCopyUrl;
    public LinearLayout linUpdataShow;

    /**
     * Receives the outcome of the request made in checkPermissions. onGranted acts only when all
     * requested permissions were granted; a partial grant does nothing, and the button stays
     * enabled for another tap.
     */
    public OnPermissionCallback onPermissionCallback =new OnPermissionCallback() {
        @Override
        public void onGranted(List<String> permissions, boolean all) {
            if (all){
                //授权成功判断是否有 未知来源权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // canRequestPackageInstalls exists only from Android 8.0. If installs from
                    // unknown sources are not allowed, no download starts; the user is sent to
                    // that settings screen and must tap the button again after returning.
                    boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
                        //有权限,下载
                        if (canInstall) {
                            downApk();
                        } else {
                            ToastUtils.showText("请先授予相应的权限后,重新点击下载安装包");
                            toInstallPermissionSettingIntent();
                        }
                }else {
                    //<26的安卓版本不做处理,直接下载
                    downApk();
                }


            }

        }

        @Override
        public void onDenied(List<String> permissions, boolean never) {
            if (never) {
                ToastUtils.showText("请先授予相应的权限");
                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                XXPermissions.startPermissionActivity(activity);
            } else {
                ToastUtils.showText("请先授予相应的权限");
            }
        }
    };
    /**
     * Rebuilt by checkPermissions on every tap and cleared first, so repeated taps do not pile up
     * duplicate entries.
     */
    public List<String> srrPromiss = new ArrayList<>();
    /**
     * Fixed download target under the external storage root; downApk writes it and installApk
     * reads it back, so both must keep using this one path.
     */
    public String rootDataPathThree = Environment.getExternalStorageDirectory().getPath() + "/DCIM/aaa.apk";



    /**
     * Builds the whole dialog at once but does not show it; callers show it with showDia.
     * getIntence wraps this so only one instance is kept at a time.
     */
    public UpdataAPKDialog(Activity activity,String upUrl,String upContent) {
        this.activity = activity;
        this.upUrl=upUrl;
        this.upContent=upContent;
        initDialog();
    }

    /**
     * 跳转到设置页面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        // The package: URI scopes the unknown-sources settings screen to this app instead of
        // opening the list of all apps.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 检查ＳＤ卡读取权限
     *
     */
    private void checkPermissions() {
        srrPromiss.clear();
        // From Android 11 the request asks only for MANAGE_EXTERNAL_STORAGE; earlier versions ask
        // for the read and write pair. In both cases the result arrives in onPermissionCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //目标设备在 Android 11 系统或以上
            Log.e("权限请求","initSdk: 权限请求");
            srrPromiss.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }else {
            srrPromiss.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            srrPromiss.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        XXPermissions.with(activity).permission(srrPromiss).request(onPermissionCallback);
    }

    /**
     * Double-checked creation under the class lock. While an instance exists, its activity, upUrl
     * and upContent are kept, and the arguments of this call are ignored.
     */
    public static UpdataAPKDialog getIntence(Activity activity,String upUrl,String upContent) {
        if (updataAPKDialog == null) {
            synchronized (UpdataAPKDialog.class) {
                if (updataAPKDialog == null) {
                    updataAPKDialog = new UpdataAPKDialog(activity,upUrl,upContent);
                }
            }
        }
        return updataAPKDialog;
    }


    //更新文件下载
    private void downApk() {
        // Reveals the progress area and disables the button, so a second tap cannot start another
        // download into the same file. onError and completion re-enable it.
        linUpdataShow.setVisibility(View.VISIBLE);
        btnUpdataApk.setText("下载中,请稍后...");
        btnUpdataApk.setEnabled(false);
        progressBar.setMax(100);

        progressBar.setProgress(0);

        tvUpdataPro.setText("0%");

        // Any earlier APK at the target path is removed before the new download writes there.
        File file = new File(rootDataPathThree);
        if (file.exists()) {
            //存在则删除
            file.delete();
        }
        NetUtils.downFile(upUrl, rootDataPathThree, new HttpDownLoadCallBackListener() {

            @Override
            public void onLockOpen() {
            }

            @Override
            public void onError(String errorCode, String msg) {
                // Both callbacks go through runOnUiThread because they touch views, which Android
                // allows only on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText("errorCode=" + errorCode + "---msg" + msg);
                        btnUpdataApk.setText("重新下载");
                        btnUpdataApk.setEnabled(true);
                    }
                });

            }

            @Override
            public void onSucsess(int totalSize, int downSize) {
                //成功
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The percent is computed in float so integer division does not truncate
                        // it early. For example, downSize 512 of totalSize 2048 gives 25.0, shown
                        // as 25%. The int cast drops fractions, so 99.9 shows as 99.
                        float percent = downSize * 100f / totalSize;

                        int progress = (int) percent;

                        progressBar.setProgress(progress);

                        tvUpdataPro.setText("" + progress + "%");

                        // Install starts only when the float equals exactly 100. That happens when
                        // downSize equals totalSize; for example, 2048 of 2048 gives 100.0.
                        if (percent == 100) {
                            btnUpdataApk.setText("重新下载");
                            btnUpdataApk.setEnabled(true);
                            installApk();
                        }
                    }
                });


            }
        });
    }


    private void initData() {

        // Concatenating with an empty string turns a null upContent into the text "null" instead
        // of failing.
        tvContent.setText(""+upContent);

        btnUpdataApk.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every download starts here, through the permission check; downApk is
                        // reached only from onPermissionCallback.
                        checkPermissions();
                    }
                }
        );


        btnCopyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast, which suggests downloading the APK in a browser, appears only when
                // copytText returns true; on false nothing is shown.
                boolean copied = CommUtils.copytText(activity, upUrl);
                if (copied){
                    ToastUtils.showText("链接复制成功,可在浏览器中下载安装包");
                }
            }
        });

    }


    //安装Apk
    private void installApk() {
        Uri fromFile;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This authority must match a FileProvider registered for the package whose paths
            // cover rootDataPathThree; otherwise getUriForFile throws IllegalArgumentException.
            String authority = activity.getPackageName() + ".fileprovider";
            fromFile = FileProvider.getUriForFile(activity, authority, new File(rootDataPathThree));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fromFile = Uri.fromFile(new File(rootDataPathThree));
        }
        intent.setDataAndType(fromFile, "application/vnd.android.package-archive");

        activity.startActivity(intent);
    }


    private void initDialog() {

        // Created before setView, because setView ends by setting this dialog's content view.
        dialog = new Dialog(activity, CommUtils.getStyleId(activity, "w668_activity_login"));

        // Neither an outside touch nor the back key closes the dialog, so it goes away only when
        // closDia or other code calls dismiss.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);


        // Clearing the static field on any dismissal lets getIntence build a new dialog with new
        // arguments the next time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (updataAPKDialog != null) {
                    updataAPKDialog = null;
                }
            }
        });
        setView();

    }

    @SuppressLint("NewApi")
    private void setView() {
        inflate = LayoutInflater.from(activity).inflate(CommUtils.getLyoutId(activity, "s668wan_updata_apk_layout"), null);

        Drawable bg = CommUtils.getDrawable(activity, "s668wan_bg_white_shape_riadiu");

        baseLayout = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_updata_base_layout"));

        baseLayout.setBackground(bg);

        linUpdataShow = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_updata_show"));

        ViewSizeUtils.setSizeR(activity, baseLayout, 360, 310, 0, 0, 0, 0);

        tvUpdataPro = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_updata_pro"));

        tvContent = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_updata_content"));


        progressBar = (ProgressBar) inflate.findViewById(CommUtils.getVId(activity, "pro_updata_progressBar"));

        Drawable bg_button_right = CommUtils.getDrawable(activity, "s668wan_selector_updata_apk_button_right");

        btnUpdataApk = (Button) inflate.findViewById(CommUtils.getVId(activity, "btn_updata_apk"));

        btnUpdataApk.setBackground(bg_button_right);

        Drawable bg_button_left = CommUtils.getDrawable(activity, "s668wan_selector_updata_apk_button_left");

        btnCopyUrl = (Button) inflate.findViewById(CommUtils.getVId(activity, "btn_copy_updata_url"));

        btnCopyUrl.setBackground(bg_button_left);

        // initData runs only after all the views above are assigned, since it sets text and
        // listeners on them.
        initData();

        dialog.setContentView(inflate);

    }


    public void showDia() {
        if (dialog != null ) {
            dialog.show();
        }
    }


    /**
     * Dismissal triggers the listener from initDialog, which drops the shared instance.
     */
    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
