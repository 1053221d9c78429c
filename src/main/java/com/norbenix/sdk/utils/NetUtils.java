/*
 * Runs HTTP requests with HttpURLConnection on a new background thread for each call. It offers
 * form POST and GET calls whose JSON body is parsed into a given bean class, a fire-and-forget
 * error report, and a file download with progress. postString and getString share request, which
 * follows 301 and 302 redirects by hand, parses the body with fastjson2 and posts one onSucsess or
 * onError to the main thread, then onLockOpen. downFile calls its listener from the download
 * thread instead. getResponseCode opens the connection and, for POST, sends the body.
 */
package com.norbenix.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson2.JSON;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.HttpDownLoadCallBackListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetUtils {

    //表单POST, 结果解析为bean后在主线程回调
    public static void postString(final String url, final Class bean, final Map<String, String> prams, final HttpCallBackListener listener) {
        request(url, true, bean, prams, listener);
    }

    //GET, 参数拼在url后
    public static void getString(final String url, final Class bean, final Map<String, String> prams, final HttpCallBackListener listener) {
        request(url, false, bean, prams, listener);
    }

    //只提交, 不关心结果
    public static void postCrashError(final String url, final Map<String, String> prams) {
        // There is no callback, and the outcome is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection httpURLConnection = getResponseCode(url, true, prams);
                    int responseCode = httpURLConnection.getResponseCode();
                    // The form is re-sent to each Location on a 301 or 302. A missing Location
                    // header makes new URL(null) throw, and that exception is logged.
                    while (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        String location = httpURLConnection.getHeaderField("Location");
                        httpURLConnection = getResponseCode(location, true, prams);
                        responseCode = httpURLConnection.getResponseCode();
                    }
                    Log.e("NetUtils", "postCrashError responseCode: " + responseCode);
                } catch (Exception e) {
                    Log.e("NetUtils", "postCrashError e: " + e);
                }
            }
        }).start();
    }

    //下载文件, 在下载线程中回调进度
    public static void downFile(final String url, final String path, final HttpDownLoadCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and each read get 30 seconds.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(30000);
                    int responseCode = httpURLConnection.getResponseCode();
                    // Each redirect is re-requested as a plain GET on a fresh connection.
                    while (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        String location = httpURLConnection.getHeaderField("Location");
                        httpURLConnection = (HttpURLConnection) new URL(location).openConnection();
                        responseCode = httpURLConnection.getResponseCode();
                    }
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        // A status other than 200 produces onError, with the status code as the
                        // error code.
                        listener.onError("" + responseCode, "下载失败,状态码:" + responseCode);
                        return;
                    }
                    // The length is -1 when the server sends none, and that case skips progress
                    // reports.
                    int total = httpURLConnection.getContentLength();
                    inputStream = httpURLConnection.getInputStream();
                    outputStream = new FileOutputStream(path);
                    byte[] buffer = new byte[8192];
                    int done = 0;
                    int lastPercent = -1;
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // The long multiplication avoids int overflow above about 21 MB. For
                            // example, 5,000,000 bytes done of 20,000,000 gives 25.
                            int percent = (int) (done * 100L / total);
                            // Progress is reported only when the whole percent changes, which
                            // gives at most about 101 calls, and always on the chunk that reaches
                            // the total.
                            if (percent != lastPercent || done >= total) {
                                lastPercent = percent;
                                // The arguments are (total, done), in that order.
                                listener.onSucsess(total, done);
                            }
                        }
                    }
                    outputStream.flush();
                    if (total <= 0) {
                        //服务器未给出长度, 下载完成时一次回调
                        listener.onSucsess(done, done);
                    }
                } catch (Exception e) {
                    Log.e("NetUtils", "downFile e: " + e);
                    // Exceptions report the code "-1", and a partly written file stays at path.
                    listener.onError("-1", "下载失败:" + e.getMessage());
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // This runs after every outcome, including the early return on a bad status
                    // and any exception, on the download thread.
                    listener.onLockOpen();
                }
            }
        }).start();
    }

    private static void request(final String url, final boolean isPost, final Class bean, final Map<String, String> prams, final HttpCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorCode = null;
                String errorMsg = null;
                Object result = null;
                try {
                    // For GET, the parameters go into the query string. For POST, getResponseCode
                    // writes them into the body.
                    HttpURLConnection httpURLConnection = getResponseCode(isPost ? url : getUrl(url, prams), isPost, prams);
                    int responseCode = httpURLConnection.getResponseCode();
                    // Redirects repeat the same method and parameters against the Location URL
                    // until a status other than 301 or 302 arrives.
                    while (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        String location = httpURLConnection.getHeaderField("Location");
                        httpURLConnection = getResponseCode(location, isPost, prams);
                        responseCode = httpURLConnection.getResponseCode();
                    }
                    // Only 200 counts as success, so a code such as 204 is reported as an error.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String body = readBody(httpURLConnection.getInputStream());
                        Log.e("NetUtils", "url: " + url + " body: " + body);
                        try {
                            // A body that fails to parse is only logged, and it is still delivered
                            // as a success with null data, so listeners must check for null.
                            result = JSON.parseObject(body, bean);
                        } catch (Exception e) {
                            Log.e("NetUtils", "parse e: " + e);
                        }
                    } else {
                        errorCode = "" + responseCode;
                        errorMsg = "请求失败,状态码:" + responseCode;
                    }
                } catch (Exception e) {
                    Log.e("NetUtils", "url: " + url + " e: " + e);
                    // Any exception, including timeouts and malformed URLs, becomes the code "-1"
                    // with a generic network message.
                    errorCode = "-1";
                    errorMsg = "网络连接失败,请检查网络";
                }
                // These are copied into final locals so the main-thread Runnable can capture them.
                final String code = errorCode;
                final String msg = errorMsg;
                final Object data = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null error code is the success marker.
                        if (code == null) {
                            listener.onSucsess(data);
                        } else {
                            listener.onError(code, msg);
                        }
                        // This runs after both outcomes, so the listener's per-request cleanup
                        // happens once for each request.
                        listener.onLockOpen();
                    }
                });
            }
        }).start();
    }

    private static String getUrl(String url, Map<String, String> prams) {
        return url + (url.contains("?") ? "&" : "?") + PramsUtils.getPostData(prams);
    }

    private static HttpURLConnection getResponseCode(String urlStr, boolean isPost, Map<String, String> prams) throws IOException {
        Log.e("NetUtils", "url: " + urlStr);
        URL url = new URL(urlStr);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod(isPost ? "POST" : "GET");
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setDoInput(true);
        if (isPost) {
            // The body is the string PramsUtils.getPostData builds, sent as UTF-8 bytes.
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setDoOutput(true);
            // Opening the output stream connects and starts the request, and the caller's
            // getResponseCode then reads the response.
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            dataOutputStream.write(PramsUtils.getPostData(prams).getBytes("UTF-8"));
            dataOutputStream.flush();
            dataOutputStream.close();
        }
        return httpURLConnection;
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8 whatever charset the response
     * declares.
     */
    private static String readBody(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        inputStream.close();
        return outputStream.toString("UTF-8");
    }
}
