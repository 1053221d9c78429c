package com.norbenix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norbenix.sdk.Game668Sdk;
import com.norbenix.sdk.application.Game668SdkApplication;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    //提供一个全局的crashHandler类
    public static CrashHandler crashHandler;//单例模式
    //提供一个默认崩溃后的操作
    public Thread.UncaughtExceptionHandler mDefaultHandler;
    //提供一个context
    public Context mContext;
    //初始化一个map
    public Map<String,String> mMessage = new HashMap<>();
    //自己服务器接口
    public static String SDK_CRASH = Game668SdkApplication.s668wanconfig.getBase_url()+"/crashlog/index";

    //获取单例CrashHandler
    public static CrashHandler getInstence(){
        if (crashHandler == null){
            synchronized (CrashHandler.class) {
                if (crashHandler == null) {
                    crashHandler = new CrashHandler();
                }
            }
        }
        return crashHandler;
    }

    //初始化这个类
    public void init(Context context){
        //传递过来的context
        Log.e("string","Crash init");
        mContext = context;
        //获取到默认的UncatchHandler
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //将UncatchHandler设置为自己写的UncatchHandler
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //处理方法存在，则由我们自己进行处理
        if (!handleException(ex)){
            //默认处理
            if (mDefaultHandler != null){
                mDefaultHandler.uncaughtException(thread,ex);
            }
        }else{
            //延时3秒
            try{
                //3秒的时间，来处理错误日志的上传
                Thread.sleep(3000);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            //退出程序
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }

    //处理未捕获的异常
    private boolean handleException(Throwable ex){
        if (ex == null)
            return false;
        //收集错误信息
        collectErrorMessages();
        //保存错误信息
        saveErrorMessages(ex);

        return true;
    }

    //收集设备信息
    private void collectErrorMessages(){
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo;
        try{
            packageInfo = pm.getPackageInfo(mContext.getPackageName(),PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName;
                if (TextUtils.isEmpty(packageInfo.versionName)) {
                    versionName = "null";
                }
                String versionCode = packageInfo.versionCode + "";
                String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                //添加到map
                mMessage.put("versionName",versionName);
                mMessage.put("versionCode",versionCode);
                mMessage.put("appName",appName);
            }

            //通过反射获取Build中的设备信息
            Field[] fields = Build.class.getFields();

            if (fields != null && fields.length > 0){
                for (Field field:fields ){
                    //设置可访问性
                    field.setAccessible(true);
                    try{

                        mMessage.put(field.getName(),field.get(null).toString());
                    }catch (IllegalAccessException e){
                        e.printStackTrace();
                    }
                }
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    }

    //整理错误信息并提交到服务器
    private void saveErrorMessages(Throwable ex){
        StringBuilder stringBuilder = new StringBuilder();
        StringWriter writer = new StringWriter();//字符流
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable throwable = ex.getCause();
        //循环获取错误信息
        while (throwable != null){
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }
        //调用close方法
        printWriter.close();
        String result = writer.toString();//存储结果
        stringBuilder.append(result);
        Log.e("string","错误信息"+stringBuilder.toString());

        mMessage.put("错误信息",stringBuilder.toString());
        mMessage.put("sdkVersion", Game668Sdk.getInstance().sdkVersion());
        mMessage.put("sdkName", "game602_new");
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String,String> entry : mMessage.entrySet()){
                jsonObject.put(entry.getKey(),entry.getValue());
            }
        }catch (Exception e){

        }

        Map<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put("logType", "crash");
        objectHashMap.put("logData", jsonObject.toString());
        Log.e("string","objectHashMap"+objectHashMap.toString());
        //提交请求
        postCrash(objectHashMap);
    }

    private void postCrash(final Map<String,String> prams){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection httpURLConnection = getResponseCode(SDK_CRASH, prams);
                    int responseCode = httpURLConnection.getResponseCode();
                    Log.e("string", "responseCode: "+responseCode);
                    while (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        String location = httpURLConnection.getHeaderField("Location");
                        //再次请求
                        httpURLConnection = getResponseCode(location, prams);
                        responseCode = httpURLConnection.getResponseCode();
                        Log.e("string", "responseCode: "+responseCode);
                    }

                }catch (Exception e){
                    Log.e("string", "e: "+e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private HttpURLConnection getResponseCode(String urlStr,Map<String,String> prams) throws IOException {
        Log.e("string", "url: "+urlStr);
        URL url = new URL(urlStr);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setUseCaches(true);
        httpURLConnection.setDoOutput(true);
        DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
        dataOutputStream.writeBytes(getPrams(prams));
        dataOutputStream.flush();
        dataOutputStream.close();
        return httpURLConnection;
    }

    private String getPrams(Map<String,String> prams) throws UnsupportedEncodingException {
        StringBuffer stringBuffer = new StringBuffer();
        if (prams != null && !prams.isEmpty()){

            for (Map.Entry<String,String> entry:prams.entrySet()) {
                stringBuffer.append(entry.getKey()+"=");
                stringBuffer.append(URLEncoder.encode(entry.getValue(), "UTF-8")+"&");
            }
            return stringBuffer.substring(0,stringBuffer.lastIndexOf("&")).toString();
        }
        return "";
    }
}
