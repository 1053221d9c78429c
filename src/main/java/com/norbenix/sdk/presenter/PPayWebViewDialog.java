/*
 * Connects a payment web page to the host activity: the page's JavaScript calls and the WebView
 * client callbacks only post Messages to this handler, and handleMessage does the work through the
 * IVPayWebViewDialog view. URLs with a weixin or alipay scheme are stored in payUrl and opened by
 * the matching installed app through an ACTION_VIEW intent. APP_PAY_TYPE records which label later
 * goes to the success reporters. askOrder polls the order endpoint on a background thread for up
 * to 100 requests, checks the response signature, and reports paySucess or payCancel to the SDK
 * callback listener. callRealNameVertify fetches real-name status and may open SetRealNameDialog.
 */
package com.norbenix.sdk.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbenix.sdk.activity.SetRealNameDialog;
import com.norbenix.sdk.bean.ClientOrderBean;
import com.norbenix.sdk.bean.RealyNameOffBean;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVPayWebViewDialog;
import com.norbenix.sdk.jsbridge.BaseJsBridge;
import com.norbenix.sdk.utils.BaiDuUtils;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.GdtActionUtils;
import com.norbenix.sdk.utils.KuaiShouUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.TouTiaoUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Message.obtain(this, ...) and the handleMessage override show that BaseJsBridge is a Handler, so
 * every message code below is handled one at a time on that handler's looper thread.
 */
public class PPayWebViewDialog extends BaseJsBridge {
    /**
     * Message codes for the switch in handleMessage; they only need to be distinct from one
     * another.
     */
    public static final int APP_EXIT_PAY = 1;
    public static final int APP_JUMP_WEB_PAY = 12;
    public static final int APP_REAL_NAME = 5;
    public static final int WEIXIN_PAY = 30;
    public static final int ALI_PAY = 31;
    /**
     * Static, so it is shared by every instance and survives between payments in the same process.
     * It starts as "PTB", is overwritten in handleMessage when a weixin or alipay URL is routed,
     * and is the label passed to the paySuccess reporters in askOrderQuen.
     */
    public static String APP_PAY_TYPE = "PTB";
    public IVPayWebViewDialog ivPayWebViewDialog;
    /**
     * Holds the last payment-app URL seen by the WebViewClient. weixinPay and alipay read it when
     * the message is handled, not when it is posted, so a newer URL written before handling is the
     * one that gets opened.
     */
    public String payUrl;
    /**
     * Set before the real-name request and cleared only in onLockOpen, so calls made while a
     * request is pending do nothing.
     */
    public boolean callRealNameVertifyLock = false;

    public PPayWebViewDialog(IVPayWebViewDialog ivPayWebViewDialog) {
        this.ivPayWebViewDialog = ivPayWebViewDialog;
    }

    /**
     * JavaScript interface methods run on a WebView background thread, so each one only posts a
     * message and leaves the view work to handleMessage.
     */
    @JavascriptInterface
    public void closeView() {
        Message.obtain(this, APP_EXIT_PAY).sendToTarget();
    }

    @JavascriptInterface
    public void jumpWebPay(String payUrl) {
        // The page's URL travels in msg.obj, and handleMessage skips it when it is null or empty.
        Message.obtain(this, APP_JUMP_WEB_PAY, payUrl).sendToTarget();
    }

    @JavascriptInterface
    public void callRealName() {
        Message.obtain(this, APP_REAL_NAME).sendToTarget();
    }

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "weixin" prefix has no "://", so any URL that begins with that word matches.
                // Returning true stops the WebView from loading a scheme it cannot open, and every
                // other URL gets the default behaviour.
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    // A delay of 0 still queues the message, so the app is launched only after
                    // this callback has returned.
                    sendEmptyMessageDelayed(WEIXIN_PAY, 0);
                } else if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    sendEmptyMessageDelayed(ALI_PAY, 0);
                } else
                    return super.shouldOverrideUrlLoading(view, url);
                return true;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.e("url", "shouldOverride " + url);
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    sendEmptyMessageDelayed(WEIXIN_PAY, 0);
                } else if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    sendEmptyMessageDelayed(ALI_PAY, 0);
                } else
                    return super.shouldOverrideUrlLoading(view, request);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Scheme URLs are also checked here and in onPageFinished, so a scheme URL that
                // reaches page loading still starts the app. When several callbacks post the same
                // code, removeMessages in handleMessage drops the extra copies that are still
                // queued.
                super.onPageStarted(view, url, favicon);
                Log.e("url", "onPageStarted " + url);
                // Any exception from the view is swallowed, so the progress display can never stop
                // the page callbacks.
                try {
                    ivPayWebViewDialog.showProgress();
                } catch (Exception e) {
                }
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    sendEmptyMessageDelayed(WEIXIN_PAY, 0);
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    sendEmptyMessageDelayed(ALI_PAY, 0);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    ivPayWebViewDialog.hideProgress();
                } catch (Exception e) {
                }
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    sendEmptyMessageDelayed(WEIXIN_PAY, 0);
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    sendEmptyMessageDelayed(ALI_PAY, 0);
                }
            }
        };
    }

    public WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Passes the WebView's 0–100 progress value straight to the view.
                ivPayWebViewDialog.setProgressValue(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing the w668_wywfdk string resource or "404" counts as an error
                // page, so the progress indicator is hidden at that point without waiting for
                // onPageFinished.
                if (title.contains(CommUtils.getStringId(ivPayWebViewDialog.getActivity(), "w668_wywfdk")) || title.contains("404")) {
                    try {
                        ivPayWebViewDialog.hideProgress();
                    } catch (Exception e) {
                    }
                }
            }

        };
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case APP_EXIT_PAY:
                ivPayWebViewDialog.closeDialog();
                break;
            case WEIXIN_PAY:
                // The label is set before the launch so that a later successful order poll reports
                // which app was used.
                APP_PAY_TYPE = "微信";
                weixinPay();
                break;
            case ALI_PAY:
                APP_PAY_TYPE = "支付宝";
                alipay();
                break;
            case APP_REAL_NAME:
                callRealNameVertify();
                break;
            case APP_JUMP_WEB_PAY:
                String urlWeb = (String) msg.obj;
                Log.e("urlWeb", "handleMessage: " + urlWeb);
                // An empty URL starts no intent, but removeMessages below still runs for this
                // code.
                if (TextUtils.isEmpty(urlWeb)) break;
                Uri uri_qq = Uri.parse(urlWeb);
                Intent intent_qq = new Intent(Intent.ACTION_VIEW, uri_qq);
                intent_qq.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, the system resolves the activity only from
                // the URI, the action and the BROWSABLE category.
                intent_qq.setComponent(null);
                intent_qq.setSelector(null);
                ivPayWebViewDialog.getActivity().startActivity(intent_qq);
                break;
        }
        // Runs after every case. For example, if onPageStarted and onPageFinished both queued
        // WEIXIN_PAY, the first message opens the app and the second, still queued, is discarded.
        removeMessages(msg.what);
    }

    //跳转到其他应用支付
    private void weixinPay() {
        // The intent names no package, so the system picks the handler for payUrl's scheme. It is
        // sent only when the checked package is installed; otherwise the w668_wjcdwx string is
        // shown as a toast.
        if (CommUtils.isAppInstalled(ivPayWebViewDialog.getActivity(), "com.tencent.mm")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(payUrl));
            ivPayWebViewDialog.getActivity().startActivity(intent);
        } else ToastUtils.showText(CommUtils.getStringId(ivPayWebViewDialog.getActivity(), "w668_wjcdwx"));

    }

    /**
     * Works like weixinPay, with its own package check and the w668_wjcdzfb message.
     */
    private void alipay() {
        if (CommUtils.isAppInstalled(ivPayWebViewDialog.getActivity(), "com.eg.android.AlipayGphone")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(payUrl));
            ivPayWebViewDialog.getActivity().startActivity(intent);
        } else ToastUtils.showText(CommUtils.getStringId(ivPayWebViewDialog.getActivity(), "w668_wjcdzfb"));
    }

    /**
     * On a new thread, copies the caller's map into a fresh HashMap so the ts and sign entries
     * added while polling never change the caller's map. Polling then starts with a budget of 100
     * requests.
     */
    public void askOrder(final Map<String, String> pramsMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> orderMap = new HashMap<>();
                orderMap.putAll(pramsMap);
                askOrderQuen(orderMap, false, 100);
            }
        }).start();
    }

    /**
     * Each call makes one signed request, and on a retryable result calls itself from the network
     * callback with count - 1. Starting from 100, if every request fails, 100 requests are made;
     * the next call gets count 0, takes the else branch and reports payCancel. Being offline also
     * goes straight to payCancel.
     */
    private void askOrderQuen(final HashMap<String, String> pramsMap, boolean continueRequest, final int count) {
        Activity activity = ivPayWebViewDialog.getActivity();
        final boolean isConn = CommUtils.isNetworkConnected(activity);
        if (isConn && count >= 1) {
            final String askOrderId = pramsMap.get("game_sn");
            // ts is refreshed on every attempt, and the sign entry is recomputed from the updated
            // map.
            pramsMap.put("ts", System.currentTimeMillis() + "");
            pramsMap.put("sign", PramsUtils.getSignAd(pramsMap));
            Log.e("askOrderQuen", "askOrderQuen: " + pramsMap);
            NetUtils.postString(UrlUtils.ASK_ORDER, ClientOrderBean.class, pramsMap, new HttpCallBackListener() {
                @Override
                public void onSucsess(Object object) {
                    // A null result ends polling with no callback at all, neither payCancel nor
                    // paySucess.
                    if (object != null) {
                        ClientOrderBean clientOrderBean = (ClientOrderBean) object;
                        String errno = String.valueOf(clientOrderBean.getErrno());
                        String msg = String.valueOf(clientOrderBean.getMsg());
                        if (TextUtils.equals(errno, "0")) {
                            ClientOrderBean.DataBean dataBean = clientOrderBean.getData();
                            // errno 0 without data shows msg as a toast and stops polling, again
                            // with no callback to the game.
                            if (dataBean == null) {
                                ToastUtils.showText("" + msg);
                                return;
                            } else {
                                String status = String.valueOf(dataBean.getStatus());
                                String game_sn = String.valueOf(dataBean.getGame_sn());
                                // Success needs status "succ" and the same game_sn that was sent.
                                // Any other errno-0 response falls through to payCancel without a
                                // retry.
                                if (TextUtils.equals("succ", status) && TextUtils.equals(askOrderId, game_sn)) {
                                    // Rebuilds the six response fields into a map and signs it
                                    // with the getSignAd used for requests. The order counts as
                                    // paid only when the result equals the server's sign; a
                                    // mismatch falls through to payCancel.
                                    HashMap<String, String> stringHashMap = new HashMap<>();

                                    String orderSn = String.valueOf(dataBean.getOrder_sn());
                                    String payment = String.valueOf(dataBean.getPayment());
                                    String money = String.valueOf(dataBean.getMoney());
                                    String n = String.valueOf(dataBean.getN());

                                    stringHashMap.put("status", status);
                                    stringHashMap.put("game_sn", game_sn);
                                    stringHashMap.put("order_sn", orderSn);
                                    stringHashMap.put("payment", payment);
                                    stringHashMap.put("money", money);
                                    stringHashMap.put("n", n);

                                    String signAd = PramsUtils.getSignAd(stringHashMap);
                                    String sign = String.valueOf(dataBean.getSign());

                                    Log.e("postStringAccount", "signAd: " + signAd + "----sign=" + sign);
                                    if (TextUtils.equals(signAd, sign)) {
                                        // Each reporter gets the APP_PAY_TYPE label before the
                                        // game's paySucess callback runs. The success is also
                                        // posted to the SDK_CRASH endpoint along with the public
                                        // params.
                                        TouTiaoUtils.getInstance().paySuccess(APP_PAY_TYPE);
                                        GdtActionUtils.getIntence().gdtPayAPP(APP_PAY_TYPE);
                                        KuaiShouUtils.getInstance().paySuccess(APP_PAY_TYPE);
                                        BaiDuUtils.getInstance().paySuccess(APP_PAY_TYPE);
                                        BeanUtils.getInstance().getSdkCallbackListener().paySucess();
                                        HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
                                        pubicPrams.put("pay", "支付成功并上报");
                                        Log.e("string", "支付成功并上报" + pubicPrams.toString());
                                        NetUtils.postCrashError(UrlUtils.SDK_CRASH, pubicPrams);
                                        return;
                                    }
                                }
                            }
                        } else {
                            // errno 1002 ends polling with payCancel; any other non-zero errno
                            // retries with one fewer attempt left.
                            if (!TextUtils.equals(errno, "1002")) {
                                askOrderQuen(pramsMap, false, count - 1);
                                return;
                            }
                        }
                        BeanUtils.getInstance().getSdkCallbackListener().payCancel();
                    }
                }

                @Override
                public void onError(String errorCode, String msg) {
                    // A network error retries in the same way as a non-zero errno. A call that
                    // receives count 0 reports payCancel instead of posting.
                    askOrderQuen(pramsMap, false, count - 1);
                }

                @Override
                public void onLockOpen() {

                }
            });
        } else {
            // The first ask runs on askOrder's thread; the game gets its result on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BeanUtils.getInstance().getSdkCallbackListener().payCancel();
                }
            });
        }
    }

    /**
     * The lock blocks a second request while one is pending. A dialog opens only when is_bind_card
     * is not "1"; its two flags are status equal to "1" and a non-empty game_type. Server and
     * network errors are shown as toasts with their codes.
     */
    public void callRealNameVertify() {
        if (!callRealNameVertifyLock) {
            callRealNameVertifyLock = true;
            ivPayWebViewDialog.showLoading();
            HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
            pubicPrams.put("login_token", BeanUtils.getInstance().getUserInforBean().getUser_token());
            NetUtils.postString(UrlUtils.SET_REALLYNAME_OFF, RealyNameOffBean.class, pubicPrams, new HttpCallBackListener() {
                @Override
                public void onSucsess(Object object) {
                    if (object != null) {
                        RealyNameOffBean realyNameOffBean = (RealyNameOffBean) object;
                        String errno = String.valueOf(realyNameOffBean.getErrno());
                        String msg = realyNameOffBean.getMsg();
                        if (TextUtils.equals(errno, "0")) {
                            RealyNameOffBean.DataBean dataBean = realyNameOffBean.getData();
                            if (dataBean != null) {
                                String status = String.valueOf(dataBean.getStatus());
                                String content = String.valueOf(dataBean.getContent());
                                String isBindCard = String.valueOf(dataBean.getIs_bind_card());
                                if (!TextUtils.equals(isBindCard, "1"))
                                    SetRealNameDialog.getIntence(ivPayWebViewDialog.getActivity(), content, TextUtils.equals(status, "1"), !TextUtils.isEmpty(dataBean.getGame_type()), ivPayWebViewDialog.getRefrashDataListener()).showDia();
                            }
                        } else {
                            ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String msg) {
                    ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
                }

                @Override
                public void onLockOpen() {
                    // The only place that ends the pending state: the lock is released and the
                    // loading indicator dismissed.
                    callRealNameVertifyLock = false;
                    ivPayWebViewDialog.dismLoading();
                }
            });
        }
    }
}
