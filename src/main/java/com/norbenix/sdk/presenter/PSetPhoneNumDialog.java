/*
 * Presenter logic for a phone-number dialog that covers binding a mobile number, a code check
 * against the current number, and switching to a new number, reaching the screen only through the
 * IVSetPhoneNumDialog interface. Each action reads its input from that view and validates it, then
 * checks connectivity, offering a retry when the no-network dialog closes. It then sets a
 * per-action boolean lock, shows loading and sends a request through NetUtils, and the callback's
 * onLockOpen clears the lock and hides loading. The three code-request methods start a one-second
 * countdown run by a main-looper Handler, and destory empties that handler's queue.
 */
package com.norbenix.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norbenix.sdk.bean.GetCodeBean;
import com.norbenix.sdk.bean.ResetPasswordBean;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVSetPhoneNumDialog;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.HashMap;

/**
 * Holds no network state of its own beyond the six lock flags and two countdown counters, so one
 * instance should serve one dialog for its whole lifetime.
 */
public class PSetPhoneNumDialog {

    /**
     * Set once by the constructor; every input read, button update, loading toggle and success
     * callback goes through this reference.
     */
    public IVSetPhoneNumDialog ivSetPhoneNumDialog;

    /**
     * Message what codes for the handler; each selects which button's countdown a tick updates.
     */
    public final int BANDING_PHONE = 1;

    public final int UN_BANDING_PHONE = 2;

    public final int BANDING_NEW_PHONE = 3;

    /**
     * Seconds left on the countdown, shared by the BANDING_PHONE and UN_BANDING_PHONE ticks, so if
     * both run at once each tick lowers the same counter.
     */
    public int timeCode = 60;

    /**
     * Separate counter for the BANDING_NEW_PHONE countdown, so it runs independently of timeCode.
     */
    public int timeCodeNew = 60;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BANDING_PHONE) {
                if (timeCode > 0) {
                    timeCode--;
                    // Example: after a successful code request the button shows (60) and the first
                    // tick arrives a second later, lowering timeCode to 59 and showing (59); the
                    // tick that lowers it from 1 shows (0) and still reposts once more.
                    ivSetPhoneNumDialog.updataTvBDYzView(false, CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_cxhq") + "(" + timeCode + ")", Color.parseColor("#B8B8B8"));
                    sendEmptyMessageDelayed(BANDING_PHONE, 1000);
                } else {
                    // Reached on the tick after (0), about 61 seconds after the request; resetting
                    // to 60 here lets the next successful request start a full countdown, and the
                    // view gets true with the w668_hqyzm text.
                    timeCode = 60;
                    ivSetPhoneNumDialog.updataTvBDYzView(true, CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_hqyzm"), Color.parseColor("#fd8619"));
                }
            } else if (msg.what == UN_BANDING_PHONE) {
                // Same countdown as above but drives the updataTvJBYzView button, still using the
                // shared timeCode.
                if (timeCode > 0) {
                    timeCode--;
                    ivSetPhoneNumDialog.updataTvJBYzView(false, CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_cxhq") + "(" + timeCode + ")", Color.parseColor("#B8B8B8"));
                    sendEmptyMessageDelayed(UN_BANDING_PHONE, 1000);
                } else {
                    timeCode = 60;
                    ivSetPhoneNumDialog.updataTvJBYzView(true, CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_hqyzm"), Color.parseColor("#fd8619"));
                }
            } else if (msg.what == BANDING_NEW_PHONE) {
                // Uses timeCodeNew, so this countdown is not affected by the other two and resets
                // that counter to 60 on its final tick.
                if (timeCodeNew > 0) {
                    timeCodeNew--;
                    ivSetPhoneNumDialog.updataNewTvJBYzView(false, CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_cxhq") + "(" + timeCodeNew + ")", Color.parseColor("#B8B8B8"));
                    sendEmptyMessageDelayed(BANDING_NEW_PHONE, 1000);
                } else {
                    timeCodeNew = 60;
                    ivSetPhoneNumDialog.updataNewTvJBYzView(true, CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_hqyzm"), Color.parseColor("#fd8619"));
                }
            }
        }
    };

    /**
     * The view must be non-null, because every public method and every handler tick dereferences
     * it without a check.
     */
    public PSetPhoneNumDialog(IVSetPhoneNumDialog ivSetPhoneNumDialog) {
        this.ivSetPhoneNumDialog = ivSetPhoneNumDialog;
    }

    /**
     * 获取绑定手机的验证码
     */
    public boolean getBdYzCodeLock = false;

    /**
     * 绑定手机
     */
    public boolean bandingPhoneLock = false;

    /**
     * Guards getJBYzCode against a second request while one is in flight.
     */
    public boolean getJBYzCodeLock = false;

    /**
     * 换绑手机验证码
     */
    public boolean unBandingNextLock = false;

    /**
     * Guards getChangeYzCode against a second request while one is in flight.
     */
    public boolean getChangeYzCodeLock = false;
    /**
     * 换绑手机
     */
    public boolean changePhoneLock = false;

    /**
     * 绑定手机
     */
    public void bandingPhone() {
        // Hides the keyboard before validation, so it is closed even when a toast then rejects the
        // input.
        ivSetPhoneNumDialog.hideKeyboard();
        final String phoneNum = ivSetPhoneNumDialog.getBdPhoneNum();
        final String yzCode = ivSetPhoneNumDialog.getBdYzm();
        // Number and code are checked before the network and the lock, so bad input is reported
        // even while an earlier request is still pending.
        if (TextUtils.isEmpty(phoneNum) || !CommUtils.isPhoneNumberValid(phoneNum)) {
            ToastUtils.showText(CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_dhhsryw"));
            return;
        }
        if (TextUtils.isEmpty(yzCode)) {
            ToastUtils.showText(CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_yzmsryw"));
            return;
        }
        // Returns without sending; when the no-network dialog is dismissed the whole method runs
        // again, rereading the fields and rechecking the network, so it can show the dialog again
        // if still offline.
        if (!CommUtils.isNetworkConnected(ivSetPhoneNumDialog.getActivity())) {
            DialogUtils.showNotNet(ivSetPhoneNumDialog.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    bandingPhone();
                }
            });
            return;
        }
        // Set here and cleared only in onLockOpen, so taps between the two return silently instead
        // of sending duplicate requests.
        if (bandingPhoneLock) {
            return;
        }
        bandingPhoneLock = true;
        ivSetPhoneNumDialog.showLoading();
        // The code, number, login token and user id all travel in one POST built on top of the
        // shared public parameters.
        UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
        HashMap<String, String> params = PramsUtils.getPubicPrams();
        params.put("code", yzCode);
        params.put("mobile", phoneNum);
        params.put("login_token", userInforBean.getUser_token());
        params.put("user_id", userInforBean.getUser_id());
        NetUtils.postString(UrlUtils.BINDING_MOBILE_URL, ResetPasswordBean.class, params, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object data) {
                if (data != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) data;
                    // errno is turned into text and compared with "0", so only an exact zero
                    // counts as success; any other value shows the server's msg.
                    String error_code = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", error_code)) {
                        ivSetPhoneNumDialog.bandingSuccess();
                    } else {
                        ToastUtils.showText(msg + "");
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String error_code, String msg) {
                ToastUtils.showText(msg + "");
            }

            @Override
            public void onLockOpen() {
                // The only place this lock is released and loading hidden, so both depend on
                // NetUtils calling onLockOpen after the request ends.
                bandingPhoneLock = false;
                ivSetPhoneNumDialog.dismissLoading();
            }
        });
    }

    /**
     * 获取绑定手机的验证码
     */
    public void getBdYzCode() {
        // Unlike bandingPhone this does not hide the keyboard, and only the number is validated,
        // since no code exists yet.
        final String phoneNum = ivSetPhoneNumDialog.getBdPhoneNum();
        if (TextUtils.isEmpty(phoneNum) || !CommUtils.isPhoneNumberValid(phoneNum)) {
            ToastUtils.showText(CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_dhhsryw"));
            return;
        }

        if (!CommUtils.isNetworkConnected(ivSetPhoneNumDialog.getActivity())) {
            DialogUtils.showNotNet(ivSetPhoneNumDialog.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getBdYzCode();
                }
            });
            return;
        }
        // The lock is checked after validation and the network test, mirroring bandingPhone.
        if (getBdYzCodeLock) {
            return;
        }
        getBdYzCodeLock = true;
        HashMap<String, String> params = PramsUtils.getPubicPrams();
        params.put("mobile", phoneNum);
        ivSetPhoneNumDialog.showLoading();
        Log.e("string", "s602获取验证码");
        // Fetched with GET from GET_CODE_URL carrying only the public parameters plus the mobile
        // number; the same endpoint serves all three code requests.
        NetUtils.getString(UrlUtils.GET_CODE_URL, GetCodeBean.class, params, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object data) {
                if (data != null) {
                    GetCodeBean bean = (GetCodeBean) data;
                    String error_code = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", error_code)) {
                        //请求成功
                        ivSetPhoneNumDialog.updataTvBDYzView(false, CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_cxhq") + "(60)", Color.parseColor("#B8B8B8"));
                        // The view already shows (60), so the first tick is delayed one second and
                        // then counts down from timeCode; the countdown starts only after a zero
                        // errno, never on failure.
                        handler.sendEmptyMessageDelayed(BANDING_PHONE, 1000);
                    } else {
                        ToastUtils.showText(msg + "");
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String error_code, String msg) {
                ToastUtils.showText(msg + "");
            }

            @Override
            public void onLockOpen() {
                getBdYzCodeLock = false;
                ivSetPhoneNumDialog.dismissLoading();
            }
        });
    }

    /**
     * Same flow as getBdYzCode but reads the number from the getJbPhoneNum field and drives the
     * updataTvJBYzView button with UN_BANDING_PHONE ticks.
     */
    public void getJBYzCode() {
        final String phoneNum = ivSetPhoneNumDialog.getJbPhoneNum();
        if (TextUtils.isEmpty(phoneNum) || !CommUtils.isPhoneNumberValid(phoneNum)) {
            ToastUtils.showText(CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_dhhsryw"));
            return;
        }
        if (!CommUtils.isNetworkConnected(ivSetPhoneNumDialog.getActivity())) {
            DialogUtils.showNotNet(ivSetPhoneNumDialog.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getJBYzCode();
                }
            });
            return;
        }
        if (getJBYzCodeLock) {
            return;
        }
        getJBYzCodeLock = true;
        HashMap<String, String> params = PramsUtils.getPubicPrams();
        params.put("mobile", phoneNum);
        ivSetPhoneNumDialog.showLoading();
        Log.e("string", "s602获取验证码");
        NetUtils.getString(UrlUtils.GET_CODE_URL, GetCodeBean.class, params, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object data) {
                if (data != null) {
                    GetCodeBean bean = (GetCodeBean) data;
                    String error_code = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", error_code)) {
                        ivSetPhoneNumDialog.updataTvJBYzView(false, CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_cxhq") + "(60)", Color.parseColor("#B8B8B8"));
                        // This countdown shares timeCode with the BANDING_PHONE one.
                        handler.sendEmptyMessageDelayed(UN_BANDING_PHONE, 1000);
                    } else {
                        ToastUtils.showText(msg + "");
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String error_code, String msg) {
                ToastUtils.showText(msg + "");
            }

            @Override
            public void onLockOpen() {
                getJBYzCodeLock = false;
                ivSetPhoneNumDialog.dismissLoading();
            }
        });
    }

    /**
     * 验证码
     */
    public void unBandingNext() {
        ivSetPhoneNumDialog.hideKeyboard();
        // Only the code field is checked here; no phone number is read or sent, and the request
        // carries the code and login token but no user id.
        final String jbYzm = ivSetPhoneNumDialog.getJbYzm();
        if (TextUtils.isEmpty(jbYzm)) {
            ToastUtils.showText(CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_yzmsryw"));
            return;
        }
        if (!CommUtils.isNetworkConnected(ivSetPhoneNumDialog.getActivity())) {
            DialogUtils.showNotNet(ivSetPhoneNumDialog.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    unBandingNext();
                }
            });
            return;
        }
        if (unBandingNextLock) {
            return;
        }
        unBandingNextLock = true;
        ivSetPhoneNumDialog.showLoading();
        UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
        HashMap<String, String> params = PramsUtils.getPubicPrams();
        params.put("code", jbYzm);
        params.put("login_token", userInforBean.getUser_token());
        // A zero errno calls goNext on the view; any other result leaves the dialog on this step
        // with a toast.
        NetUtils.postString(UrlUtils.UNBINDING_MOBILE_FIND_YZM_URL, ResetPasswordBean.class, params, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object data) {
                if (data != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) data;
                    String error_code = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", error_code)) {
                        ivSetPhoneNumDialog.goNext();
                    } else {
                        ToastUtils.showText(msg + "");
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String error_code, String msg) {
                ToastUtils.showText(msg + "");
            }

            @Override
            public void onLockOpen() {
                unBandingNextLock = false;
                ivSetPhoneNumDialog.dismissLoading();
            }
        });
    }

    /**
     * Reads the new-number field, the same one changePhone later submits, and drives the
     * BANDING_NEW_PHONE countdown.
     */
    public void getChangeYzCode() {
        final String phoneNum = ivSetPhoneNumDialog.getNewPhoneNum();
        if (TextUtils.isEmpty(phoneNum) || !CommUtils.isPhoneNumberValid(phoneNum)) {
            ToastUtils.showText(CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_dhhsryw"));
            return;
        }
        if (!CommUtils.isNetworkConnected(ivSetPhoneNumDialog.getActivity())) {
            DialogUtils.showNotNet(ivSetPhoneNumDialog.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getChangeYzCode();
                }
            });
            return;
        }
        if (getChangeYzCodeLock) {
            return;
        }
        getChangeYzCodeLock = true;
        HashMap<String, String> params = PramsUtils.getPubicPrams();
        params.put("mobile", phoneNum);
        ivSetPhoneNumDialog.showLoading();
        Log.e("string", "s602获取验证码");
        NetUtils.getString(UrlUtils.GET_CODE_URL, GetCodeBean.class, params, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object data) {
                if (data != null) {
                    GetCodeBean bean = (GetCodeBean) data;
                    String error_code = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", error_code)) {
                        //请求成功
                        ivSetPhoneNumDialog.updataNewTvJBYzView(false, CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_cxhq") + "(60)", Color.parseColor("#B8B8B8"));
                        // Uses timeCodeNew, so it can count down while an earlier UN_BANDING_PHONE
                        // countdown is still running.
                        handler.sendEmptyMessageDelayed(BANDING_NEW_PHONE, 1000);
                    } else {
                        ToastUtils.showText(msg + "");
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String error_code, String msg) {
                ToastUtils.showText(msg + "");
            }

            @Override
            public void onLockOpen() {
                getChangeYzCodeLock = false;
                ivSetPhoneNumDialog.dismissLoading();
            }
        });
    }

    /**
     * 换绑
     */
    public void changePhone() {
        ivSetPhoneNumDialog.hideKeyboard();
        // Reads three fields: the new number and its code are validated below, and the code from
        // the getJbYzm field is sent as old_code without a check in this method.
        final String newPhoneNum = ivSetPhoneNumDialog.getNewPhoneNum();
        final String jbYzm = ivSetPhoneNumDialog.getJbYzm();
        final String newYzm = ivSetPhoneNumDialog.getNewYzm();
        if (TextUtils.isEmpty(newPhoneNum) || !CommUtils.isPhoneNumberValid(newPhoneNum)) {
            ToastUtils.showText(CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_dhhsryw"));
            return;
        }
        if (TextUtils.isEmpty(newYzm)) {
            ToastUtils.showText(CommUtils.getStringId(ivSetPhoneNumDialog.getActivity(), "w668_yzmsryw"));
            return;
        }

        if (!CommUtils.isNetworkConnected(ivSetPhoneNumDialog.getActivity())) {
            DialogUtils.showNotNet(ivSetPhoneNumDialog.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    changePhone();
                }
            });
            return;
        }
        if (changePhoneLock) {
            return;
        }
        changePhoneLock = true;
        ivSetPhoneNumDialog.showLoading();
        UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
        HashMap<String, String> params = PramsUtils.getPubicPrams();
        // The request pairs the earlier code with the new number's code and the new number in one
        // POST, plus the login token.
        params.put("old_code", jbYzm);
        params.put("new_code", newYzm);
        params.put("new_mobile", newPhoneNum);
        params.put("login_token", userInforBean.getUser_token());
        NetUtils.postString(UrlUtils.CHANGE_MOBILE_URL, ResetPasswordBean.class, params, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object data) {
                if (data != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) data;
                    String error_code = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", error_code)) {
                        // Only a zero errno reaches changeSuccess; a nonzero one shows the
                        // server's msg and leaves the inputs as entered.
                        ivSetPhoneNumDialog.changeSuccess();
                    } else {
                        ToastUtils.showText(msg + "");
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String error_code, String msg) {
                ToastUtils.showText(msg + "");
            }

            @Override
            public void onLockOpen() {
                changePhoneLock = false;
                ivSetPhoneNumDialog.dismissLoading();
            }
        });
    }

    /**
     * Drops every queued tick so no later handleMessage touches the view; call it when the dialog
     * is torn down, because the handler would otherwise keep reposting until its counter reaches
     * zero.
     */
    public void destory() {
        handler.removeCallbacksAndMessages(null);
    }
}
