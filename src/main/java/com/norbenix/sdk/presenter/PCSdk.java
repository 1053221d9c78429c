/*
 * Drives SDK startup and reporting for the host through the ICSdk interface, which supplies the
 * activity and receives results. Permission requests report back to this class, and a grant calls
 * icSdk.onOkCallback. appStart posts signed public parameters to the init endpoint; a zero errno
 * leads either to the host's notice via showBanhaoNotice or to updataApk. updataApk either shows
 * an update dialog or downloads a package, unzips it and prompts a restart. Network calls are
 * guarded by boolean lock fields that each listener's onLockOpen clears, so a call made while one
 * is in flight is skipped.
 */
package com.norbenix.sdk.presenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norbenix.sdk.activity.UpdataAPKDialog;
import com.norbenix.sdk.bean.ExitBean;
import com.norbenix.sdk.bean.InitBean;
import com.norbenix.sdk.bean.ResetPasswordBean;
import com.norbenix.sdk.bean.RoleInfo;
import com.norbenix.sdk.bean.Statistic;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.HttpDownLoadCallBackListener;
import com.norbenix.sdk.interfaces.ICSdk;
import com.norbenix.sdk.interfaces.UnZipCallbackListener;
import com.norbenix.sdk.utils.BaiDuUtils;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.FileUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.OaidHelper;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.SharedPreferencesUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;
import com.norbenix.sdk.utils.VerifyMnqUtils;
import com.norbenix.sdk.xpermission.MyOnPermissionCallback;
import com.norbenix.sdk.xpermission.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the permission callback so that requestPremiss can pass this object as the listener of
 * its own request.
 */
public class PCSdk extends MyOnPermissionCallback {
    /**
     * Built once in showDia and reused afterwards, so repeated unzip successes reuse one dialog.
     */
    public AlertDialog alertDialog;
    /**
     * Refilled on each requestPremiss call; it is cleared first so that repeated requests do not
     * stack duplicate entries.
     */
    public List<String> srrPromiss = new ArrayList<>();
    /**
     * True while the exit request is in flight; only onLockOpen clears it.
     */
    public boolean postAppExitLock = false;

    public ICSdk icSdk;
    public PCSdk(ICSdk icSdk) {
        this.icSdk =icSdk;
    }

    public void initSchemeAction() {

        // When the activity is not the root of its task it is finished, so only the root instance
        // goes on to read the launch data.
        if(!icSdk.getActivity().isTaskRoot()){

            icSdk.getActivity().finish();
        }else{

            // The data is null for a plain launcher start, and in that case nothing is logged.
            Uri uri =  icSdk.getActivity().getIntent().getData();

            Log.e("string", "initSchemeAction: "+uri);

            if(uri!=null)
            {
                Log.e("JumpTestActivity", "url: "+uri.toString());//全部包含的的url  scheme://host:port/path?query
                Log.e("JumpTestActivity", "scheme: "+uri.getScheme());
                Log.e("JumpTestActivity", "host: "+uri.getHost());
                Log.e("JumpTestActivity", "port: "+uri.getPort());
                Log.e("JumpTestActivity", "path: "+uri.getPath());
                List<String> list = uri.getPathSegments();//取出所有 path 以及其参数list
                Log.e("JumpTestActivity", "query: "+uri.getQuery());//取出?后面的所有参数
            }


        }

    }

    public void requestPremiss(){
        srrPromiss.clear();

        // From API 30 onward, storage access is requested as MANAGE_EXTERNAL_STORAGE instead of
        // the read and write pair; phone state is requested on both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.e("权限请求", "initSdk: 权限请求");
            srrPromiss.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            srrPromiss.add(Manifest.permission.READ_PHONE_STATE);
        } else {
            srrPromiss.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            srrPromiss.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            srrPromiss.add(Manifest.permission.READ_PHONE_STATE);
        }

        // The result comes back to this object's onSuccessCallback, startPermissionActivity or
        // onNoCallback.
        XXPermissions.with(icSdk.getActivity())
                .permission(srrPromiss)
                .request(PCSdk.this);

    }

    public void appStart() {

        // Without a network a notice is shown and appStart runs again when it is dismissed, so
        // this step repeats until a connection is found.
        if(!CommUtils.isNetworkConnected(icSdk.getActivity())){

            DialogUtils.showNotNet(icSdk.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    appStart();
                }
            });
            return;
        }

        HashMap<String, String> pramsHashMap = PramsUtils.getPubicPrams();
        // The signature is computed over the public parameters and added afterwards, so it is not
        // part of its own input.
        pramsHashMap.put("signature", PramsUtils.getAppstartSign(pramsHashMap));

        Log.e("ProxyUtis", "pubicPrams: "+pramsHashMap );
        // initLock stops a second call from posting while a request is pending; onLockOpen resets
        // it.
        if(!initLock){
            initLock = true;
            NetUtils.postString(UrlUtils.SDK_INIT_URL, InitBean.class, pramsHashMap, new HttpCallBackListener() {
                @Override
                public void onSucsess(Object element) {

                    InitBean initBean = (InitBean) element;
                    if(initBean!=null){

                        int errno = initBean.getErrno();
                        String msg = initBean.getMsg();

                        if(errno==0){


                            InitBean.DataBean data = initBean.getData();
                            if(data!=null){

                                // Comparing the string form accepts is_float whether the server
                                // sends it as a number or as text.
                                if(TextUtils.equals("1",""+data.getIs_float()))
                                {
                                    String float_location = data.getFloat_location()+"";
                                    // With the float view enabled, location 0 is turned into 1,
                                    // because 0 is the value written when it is disabled. For
                                    // example, is_float 1 with float_location 0 gives 1,
                                    // float_location 2 gives 2, and is_float 0 gives 0.
                                    CommUtils.FLOAT_VIEW_LOCATION  = TextUtils.equals("0", float_location) ? "1" : float_location;
                                }else{
                                    CommUtils.FLOAT_VIEW_LOCATION  = "0";
                                }

                                String game_type = data.getGame_type();
                                String redbag = data.getRedbag()+"";
                                UrlUtils.GET_FLOAT_ICON_URL =  String.valueOf(data.getFloat_icon());
                                // Any status other than 0 ends here with the host's notice and
                                // never reaches updataApk, so initSuccess is not called on that
                                // path.
                                if(!TextUtils.equals("0",String.valueOf(data.getStatus()))){

                                    icSdk.showBanhaoNotice(data);
                                }else{

                                    updataApk(data);
                                }
                            }else{
                                // Every failure path goes through initErrorNotice, which starts
                                // appStart again once the notice is dismissed.
                                initErrorNotice("服务端返回的结果为null");
                            }
                        }else {
                            initErrorNotice(msg);
                        }

                    }else{
                        initErrorNotice("服务端返回的结果为null");
                    }
                }

                @Override
                public void onError(String code, String msg) {

                    initErrorNotice(msg);

                }

                @Override
                public void onLockOpen() {

                    // Releases the lock; a retry that runs before this point is skipped by the
                    // initLock check.
                    initLock = false;
                }
            });
        }
    }

    public void getOaid() {

        OaidHelper.getInstance().getOaid(icSdk.getActivity(), new OaidHelper.OaidHelperCallBack() {
            @Override
            public void callBack(String oaid) {

                // The value reaches the host whenever the helper reports it, not when getOaid
                // returns.
                icSdk.updataOaid(oaid);
            }
        });
    }

    private void initErrorNotice(String msg) {

        // Dismissing the notice calls appStart again, so the init flow repeats after each server
        // or network error.
        DialogUtils.showCommNotice(icSdk.getActivity(),"提示",msg).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                appStart();
            }
        });

    }
    /**
     * Guards the init request in appStart; it is set before posting and cleared in onLockOpen.
     */
    public boolean initLock = false;

    public void getCommPrams() {
        Statistic statistic = BeanUtils.getInstance().getStatistic();
        String  channelByFile = CommUtils.getChannelByFile(icSdk.getActivity());
        Log.e("getChannelByFile", "getChannelByFile: "+ channelByFile);
        // An empty channel falls back to a fixed default, so the check that follows always passes.
        if( TextUtils.isEmpty(channelByFile)){

            channelByFile="shouyoufl";}
        String suid= "";
        String uid = "";
        if(!TextUtils.isEmpty(channelByFile))
        {
            // Underscores become # and the text is split. For example, abc_12 gives uid abc and
            // suid 12; abc gives uid abc and an empty suid; abc_12_x keeps only the first two
            // parts; abc_ gives uid abc because split drops the trailing empty part.
            uid = channelByFile.replaceAll("_","#");

            if(uid.contains("#"))
            {
                String[] split = uid.split("#");
                if(split.length>1){
                    uid = split[0];
                    suid = split[1];
                }else{
                    uid=split[0];
                }
            }
        }

        // Writes into the shared statistic bean held by BeanUtils, changing it in place.
        statistic.setSuid(suid);
        statistic.setUid(uid);
        statistic.setVersion("30.0.5");
        statistic.setPackage_name(CommUtils.getPackageName(icSdk.getActivity()));
        statistic.setAndroidMac(CommUtils.getWifiMACAddress(icSdk.getActivity()));
        statistic.setAndroidIMEI(CommUtils.getIMEI(icSdk.getActivity()));
        statistic.setAndroidId(CommUtils.getAndroidId(icSdk.getActivity()));
        statistic.setDpi(CommUtils.getScreenDpi(icSdk.getActivity()));
        statistic.setResolution(CommUtils.getScreenSize(icSdk.getActivity()));
        statistic.setGame_type_id(VerifyMnqUtils.verifyMnq(icSdk.getActivity()));
        statistic.setDeviceId(CommUtils.getDeviceId(icSdk.getActivity()));

    }

    public void updataApk(InitBean.DataBean data) {

        // A non-empty up_url means a full update: the dialog is shown and initSuccess is not
        // called on this branch.
        String up_url = data.getUp_url();
        String up_content = String.valueOf(data.getUp_content());
        if(!TextUtils.isEmpty(up_url))
        {
            UpdataAPKDialog.getIntence(icSdk.getActivity(),up_url, up_content).showDia();

        }else{
            String renewal_url = data.getRenewal_url();
            if(!TextUtils.isEmpty(renewal_url)){
                // totalSize in preferences is reset to -1 before the download; once the download
                // completes it holds the downloaded size.
                SharedPreferencesUtils.setFloat(icSdk.getActivity(), "totalSize",-1);
                // initSuccess is called right after the download starts, without waiting for any
                // of the download callbacks.
                checkUpdataFix(renewal_url+"");
            }
            icSdk.initSuccess();
        }
    }

    private void checkUpdataFix(String  url) {

        // These paths must match the ones installApk unzips from and into.
        File dir = new File(icSdk.getActivity().getFilesDir().getAbsolutePath()+"/gm668wansdk");
        String filePath = icSdk.getActivity().getFilesDir().getAbsolutePath()+"/gm668wansdk"+"/pack.apk";

        // An existing directory is emptied and recreated, so the package is written into a fresh
        // directory.
        if(!dir.exists()){
            dir.mkdir();
        }else{

            FileUtils.deleteFiles(dir);
            dir.mkdir();
        }
        NetUtils.downFile(url, filePath, new HttpDownLoadCallBackListener() {
            @Override
            public void onError(String code, String msg) {
                Log.e("constructors", "downFile: "+msg);
            }

            @Override
            public void onSucsess(int totalSize, int downSize) {

                int dsize = downSize/1000/1000;
                int tsize = totalSize/1000/1000;


                // Progress can be reported many times, and only the report where the downloaded
                // size reaches the total starts the install. For example, with a total of 5000000,
                // a report of 2000000 does nothing and a report of 5000000 installs.
                if(downSize>=totalSize) {
                    //下载完成

                    SharedPreferencesUtils.setFloat(icSdk.getActivity(), "totalSize",downSize);
                    // Posted to the main looper so that the dialog it leads to is created on the
                    // UI thread, whatever thread reports progress.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            installApk();
                        }
                    });
                }
            }

            @Override
            public void onLockOpen() {

            }
        });
    }

    private void installApk() {
        // Unzips the downloaded archive into its own directory. Success asks for a restart;
        // failure reports init success through the global SDK listener instead.
        FileUtils.unZipFile(icSdk.getActivity().getFilesDir().getAbsolutePath()+"/gm668wansdk"+"/pack.apk", icSdk.getActivity().getFilesDir().getAbsolutePath()+"/gm668wansdk", new UnZipCallbackListener() {
            @Override
            public void callBackOk() {
               showDia();
            }

            @Override
            public void callBackError() {
                BeanUtils.getInstance().getSdkCallbackListener().initSdkSucess();
            }
        });
    }

    private void showDia() {

        // Not cancelable, so the restart button is the only way to close it.
        if(alertDialog==null){

            alertDialog = new AlertDialog.Builder(icSdk.getActivity())
                    .setTitle("提示")
                    .setMessage("检测到有资源未加载,请重启加载")
                    .setPositiveButton("立即重启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            restartUp();
                        }
                    }).setCancelable(false)
                    .create();



        }

        // Keeps the same dialog from being shown twice.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    private void restartUp() {

        // Finishes the activity, relaunches the launcher intent with CLEAR_TOP, then ends the
        // process with System.exit, so the next start begins in a new process.
        icSdk.getActivity().finish();
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        Intent i = icSdk.getActivity().getPackageManager().getLaunchIntentForPackage(icSdk.getActivity().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        icSdk.getActivity().startActivity(i);
        System.exit(0);


    }

    public void postAppExit() {

        // Same no-network loop as appStart: postAppExit runs again after the notice is dismissed.
        if(!CommUtils.isNetworkConnected(icSdk.getActivity())){

            DialogUtils.showNotNet(icSdk.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    postAppExit();
                }
            });
            return;
        }

        // The lock blocks repeat calls while the request runs; onLockOpen clears it and hides the
        // loading dialog.
        if(!postAppExitLock){
            postAppExitLock =  true;
            icSdk.showLoadingDia();
            Log.e("string", "s602退出" );
            // Sent with an empty parameter map.
            HashMap<String, String> prams = new HashMap<>();
            NetUtils.postString(UrlUtils.EXIT_INFOR_URL, ExitBean.class, prams, new HttpCallBackListener() {
                @Override
                public void onSucsess(Object element) {

                    if(element!=null){

                        ExitBean exitBean = (ExitBean) element;
                        int errno = exitBean.getErrno();
                        String msg = exitBean.getMsg();

                            // errno is compared as text; 0 with data present shows the exit dialog
                            // built from that data.
                            if(TextUtils.equals("0",errno+"")){

                                ExitBean.DataBean dataBean = exitBean.getData();
                                if(dataBean!=null){

                                    DialogUtils.showExit(icSdk.getActivity(), dataBean);

                                }else{

                                    ToastUtils.showText("返回结果出错,数据为空");
                                }
                            }else {
                                ToastUtils.showText(msg+"");
                            }
                    }else{

                        ToastUtils.showText("数据为空,请求出错,请重试");
                    }

                }

                @Override
                public void onError(String code, String msg) {
                    ToastUtils.showText(msg+"");
                }

                @Override
                public void onLockOpen() {

                    postAppExitLock = false;
                    icSdk.dismLoadingDia();
                }
            });
        }
    }

    public void postUpAdShow(Map<String,String> prams) {

        // Changes the caller's map in place. The token and the public parameters are added, and a
        // public parameter replaces a caller value with the same key. The signature is then
        // computed over the whole map and added last.
        prams.put("login_token",  BeanUtils.getInstance().getUserInforBean().getUser_token());
        prams.putAll(PramsUtils.getPubicPrams());
        prams.put("sign", PramsUtils.getSignAd(prams));


        // postCrashError takes no callback, so the outcome is never reported back.
        NetUtils.postCrashError(UrlUtils.AD_SHOW, prams);

    }

    public void postUpAdClick(Map<String,String> prams) {

        prams.put("login_token",  BeanUtils.getInstance().getUserInforBean().getUser_token());
        prams.putAll(PramsUtils.getPubicPrams());
        prams.put("sign", PramsUtils.getSignAd(prams));

        // Same steps as postUpAdShow, sent to the click endpoint.
        NetUtils.postCrashError(UrlUtils.AD_CLICK, prams);

    }

    public void updataLoginOutLog() {

        HashMap<String, String> prams = PramsUtils.getPubicPrams();
        prams.put("login_token",  BeanUtils.getInstance().getUserInforBean().getUser_token());
        // No signature is added here, unlike the ad reports.
        NetUtils.postCrashError(UrlUtils.LOGIN_OUT_LOG_UPDATA, prams);

    }
    /**
     * Guards postUpRoleInfor; it is set before the request and cleared in onLockOpen.
     */
    public boolean postRoleInforLock = false;
    public void postUpRoleInfor() {

        if(!postRoleInforLock){

            postRoleInforLock = true;



            HashMap<String, String> prm = PramsUtils.getPubicPrams();

            RoleInfo roleInfo = BeanUtils.getInstance().getRoleInfo();

            Statistic statistic = BeanUtils.getInstance().getStatistic();

            UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();

            String roleLevel = roleInfo.getRoleLevel();

            // An empty value or the literal text null both become 0; for example, a roleLevel of
            // "null" is sent as role_level 0.
            if(TextUtils.isEmpty(roleLevel)|| TextUtils.equals("null",roleLevel))
            {
                roleLevel = "0";
            }

            prm.put("game_id", statistic.getGameid());

            prm.put("role_id", roleInfo.getRoleId());

            prm.put("role_level", roleLevel);

            prm.put("role_name", roleInfo.getRoleName());

            prm.put("role_time", roleInfo.getRoleTime());

            prm.put("server_id", roleInfo.getServerId());

            prm.put("server_name", roleInfo.getServerName());

            prm.put("user_id", userInforBean.getUser_id());

            prm.put("game_user_id", userInforBean.getGame_user_id());

            // The signature is computed after every field is in the map, so a field added later
            // would fall outside it.
            prm.put("sign", PramsUtils.getUpRoleSign(prm));



            // A GET request; only a nonzero errno is shown, as a toast, and a success is silent.
            NetUtils.getString(UrlUtils.UP_ROLE_INFOR, ResetPasswordBean.class, prm, new HttpCallBackListener() {
                @Override
                public void onSucsess(Object element) {

                    if(element!=null){


                        ResetPasswordBean resetPasswordBean = (ResetPasswordBean) element;
                        Object errno = resetPasswordBean.getErrno();
                        Object msg = resetPasswordBean.getMsg();


                        if(!TextUtils.equals("0", errno+"")){

                            ToastUtils.showText(msg+"");

                        }
                    }else{
                        ToastUtils.showText("数据为空,请求出错,请重试");
                    }

                }

                @Override
                public void onError(String code, String msg) {
                    ToastUtils.showText(msg+"");
                }

                @Override
                public void onLockOpen() {

                    postRoleInforLock = false;
                }


            });
        }
    }


    /**
     * Reached on a full grant, and also used as the fallback from the other two outcomes outside
     * API 23 to 26.
     */
    @Override
    public void onSuccessCallback() {

        icSdk.onOkCallback();

    }

    @Override
    public void startPermissionActivity() {
        // The helper is told the request failed before either branch runs.
        BaiDuUtils.getInstance().onRequestPermissionsResult(false);

            // Only on API 23 through 26 does this outcome send the user to the settings screen; on
            // other versions the flow carries on as if permission were granted.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&Build.VERSION.SDK_INT<=Build.VERSION_CODES.O)
            {

                ToastUtils.showText("请先授予相应的权限");
                XXPermissions.startPermissionActivity(icSdk.getActivity());
            }else{

                onSuccessCallback();
            }


    }

    @Override
    public void onNoCallback() {

            BaiDuUtils.getInstance().onRequestPermissionsResult(false);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&Build.VERSION.SDK_INT<=Build.VERSION_CODES.O)
            {

                ToastUtils.showText("请先授予相应的权限");
                // On those versions a plain denial asks again, and this repeats as long as the
                // user keeps denying.
                requestPremiss();
            }else{

                onSuccessCallback();
            }


    }
}
