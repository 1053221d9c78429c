/*
 * Drives the phone-number sign-in screen through an IVLoginView. getYzmCode asks the server to
 * send a verification code to the number the view holds, and phoneNumLogin posts that number, the
 * code and a verification JSON string to log in. Each request has its own boolean flag, which is
 * set before sending and cleared in onLockOpen along with the loading indicator, so repeat calls
 * while a request is pending are dropped. A successful login builds a UserInforBean, stores it in
 * BeanUtils, rewrites the user's SQLite row and, for a new account, reports registration to the ad
 * trackers before handing the bean to the view.
 */
package com.norbenix.sdk.presenter;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbenix.sdk.bean.GetCodeBean;
import com.norbenix.sdk.bean.PhoneLoginBean;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.db.DbTableNameUtils;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVLoginView;
import com.norbenix.sdk.utils.BaiDuUtils;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.GdtActionUtils;
import com.norbenix.sdk.utils.KuaiShouUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.TouTiaoUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.HashMap;

/**
 * 手机号登录
 */

public class PPhoneNumLogin {
    /**
     * View that supplies the activity, the input fields and the loading UI, and receives the
     * results; each request reads the phone number from it at call time.
     */
    public IVLoginView ivLoginView;
    /**
     * Set true when the code response carries a non-empty game_type or the login returns errno
     * 1023; nothing in this class sets it back to false.
     */
    public boolean IS_SHOW_YZM_PHONENUM = false;//是否显示 验证码 使用手机登录
    /**
     * True while a code request is in flight; only that request's onLockOpen clears it.
     */
    public boolean getYzmCodeLock = false;
    /**
     * Guard for the login request, separate from getYzmCodeLock, so a code request and a login can
     * be pending at the same time.
     */
    public boolean phoneNumLoginLock = false;

    public PPhoneNumLogin(IVLoginView ivLoginView) {
        this.ivLoginView = ivLoginView;
    }

    /**
     * 获取验证码
     */
    public void getYzmCode() {
        // Without a network, shows the no-network dialog and retries when it is dismissed; the
        // retry checks connectivity again, so each dismissal while still offline brings the dialog
        // back.
        if (!CommUtils.isNetworkConnected(ivLoginView.getActivity())) {
            DialogUtils.showNotNet(ivLoginView.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getYzmCode();
                }
            });
        } else {
            String phoneNum = ivLoginView.getPhoneNum();
            HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
            pubicPrams.put("mobile", phoneNum);
            // The signature is computed over the public params plus mobile, so mobile has to be
            // added before signing and signature itself after.
            String loginSign = PramsUtils.getLoginSign(pubicPrams);
            pubicPrams.put("signature", loginSign);
            // The params are built before this check, so a call made while locked does that work,
            // then sends nothing and shows no message.
            if (!getYzmCodeLock) {
                getYzmCodeLock = true;
                ivLoginView.showLoading();
                NetUtils.getString(UrlUtils.GET_CODE_URL, GetCodeBean.class, pubicPrams, new HttpCallBackListener() {
                    @Override
                    public void onError(String errcode, String error) {
                        // Only shows the error; the lock and the loading indicator are left to
                        // onLockOpen.
                        ToastUtils.showText("" + error);
                    }

                    @Override
                    public void onSucsess(Object object) {
                        if (null != object) {
                            GetCodeBean getCodeBean = (GetCodeBean) object;
                            // errno is compared as text, so a numeric 0 and the string "0" both
                            // count as success.
                            String errno = String.valueOf(getCodeBean.getErrno());
                            String msg = String.valueOf(getCodeBean.getMsg());
                            if (TextUtils.equals("0", errno)) {
                                ivLoginView.getYzmCodeSuccess();
                                GetCodeBean.DataBean data = getCodeBean.getData();
                                if (null != data) {
                                    String game_type = data.getGame_type();
                                    // Any non-empty game_type switches the screen to showing the
                                    // code field; an empty or missing value leaves the flag as it
                                    // was.
                                    if (!TextUtils.isEmpty(game_type)) {
                                        IS_SHOW_YZM_PHONENUM = true;
                                    }
                                }
                            } else {
                                ToastUtils.showText("" + msg);
                            }
                        } else {
                            ToastUtils.showText("数据为空,请求出错,请重试");
                        }
                    }

                    @Override
                    public void onLockOpen() {
                        // Hides the loading shown before sending and releases the lock; until this
                        // runs, every later call to getYzmCode is ignored.
                        ivLoginView.dismissLoading();
                        getYzmCodeLock = false;
                    }
                });
            }
        }
    }

    /**
     * 使用手机号码登录
     */
    public void phoneNumLogin(final String verificationJson) {

        // Offline, the dismiss listener calls this method again with the same verificationJson and
        // loops through the dialog until the network is back.
        if (!CommUtils.isNetworkConnected(ivLoginView.getActivity())) {
            DialogUtils.showNotNet(ivLoginView.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    phoneNumLogin(verificationJson);
                }
            });
        } else {
            String phoneNum = ivLoginView.getPhoneNum();
            // The number and code are read from the view here, not when the code was requested, so
            // any edits made in between are what gets sent.
            String phoneYzmCode = ivLoginView.getPhoneYzmCode();
            HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
            pubicPrams.put("mobile", phoneNum);
            pubicPrams.put("code", phoneYzmCode);
            pubicPrams.put("verification_value", verificationJson);
            String loginSign = PramsUtils.getLoginSign(pubicPrams);
            // The signature covers mobile, code and verification_value; a field put into the map
            // after this line would not be signed.
            pubicPrams.put("signature", loginSign);
            if (!phoneNumLoginLock) {
                phoneNumLoginLock = true;
                ivLoginView.showLoading();
                NetUtils.postString(UrlUtils.MOBILE_LOGIN_URL, PhoneLoginBean.class, pubicPrams, new HttpCallBackListener() {
                    @Override
                    public void onError(String errcode, String error) {
                        ToastUtils.showText("" + error);
                    }

                    @Override
                    public void onSucsess(Object object) {
                        if (null != object) {
                            PhoneLoginBean phoneLoginBean = (PhoneLoginBean) object;
                            String errno = String.valueOf(phoneLoginBean.getErrno());
                            // A null msg becomes "" rather than the text "null", which lets the
                            // 1023 branch skip an empty toast.
                            String msg = null == phoneLoginBean.getMsg() ? "" : String.valueOf(phoneLoginBean.getMsg());
                            if (TextUtils.equals("0", errno)) {
                                PhoneLoginBean.DataBean data = phoneLoginBean.getData();
                                if (null != data) {
                                    //手机号码登录成功
                                    String user_id = String.valueOf(data.getUser_id());
                                    // These values go through String.valueOf, so a null object
                                    // value becomes the text "null", not an empty string.
                                    String game_user_id = String.valueOf(data.getGame_user_id());
                                    String login_token = String.valueOf(data.getLogin_token());
                                    String user_name = String.valueOf(data.getUser_name());
                                    String mobile = String.valueOf(data.getMobile());
                                    String session_token = String.valueOf(data.getSession_token());
                                    String optType = String.valueOf(data.getOpt_type());
                                    String fcm = String.valueOf(data.getFcm());
                                    // Builds the in-memory user record that is stored in BeanUtils
                                    // and later passed to loginSuccess.
                                    UserInforBean userInforBean = new UserInforBean();
                                    userInforBean.setSession_token(session_token);
                                    userInforBean.setTelephone_number(mobile);
                                    userInforBean.setUser_id("" + user_id);
                                    userInforBean.setGame_user_id("" + game_user_id);
                                    userInforBean.setUser_name(user_name);
                                    userInforBean.setUser_token(login_token);
                                    //将数据加进去
                                    BeanUtils.getInstance().setUserInforBean(userInforBean);
                                    //判断数据库,已存在则先删除
                                    int querySQLCount = SqlLiteUtils.getIntence().queryCount(ivLoginView.getActivity(), DbTableNameUtils.USER_NAME, user_name);
                                    // Both branches create a fresh ContentValues. They differ only
                                    // in that an existing row for user_name is deleted first, so
                                    // the insert replaces what was stored for this name instead of
                                    // adding to it.
                                    ContentValues values;
                                    if (querySQLCount < 1) {
                                        values = new ContentValues();
                                    } else {
                                        SqlLiteUtils.getIntence().delete(ivLoginView.getActivity(), DbTableNameUtils.USER_NAME, user_name);//删除数据,再重新添加
                                        values = new ContentValues();
                                    }
                                    values.put(DbTableNameUtils.USER_NAME, user_name);
                                    // The password column is left empty and SET_PASS is written as
                                    // "1" on every phone login.
                                    values.put(DbTableNameUtils.USER_PASSWORD, "");
                                    values.put(DbTableNameUtils.USER_ID, user_id);
                                    values.put(DbTableNameUtils.GAME_USER_ID, game_user_id);
                                    values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                    values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                    values.put(DbTableNameUtils.SET_PASS, "1");
                                    values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                    SqlLiteUtils.getIntence().insert(ivLoginView.getActivity(), values);//将数据保存到数据库
                                    //判断是注册还是登录
                                    if (TextUtils.equals(optType, "reg")) {
                                        // The ad trackers are notified only when opt_type equals
                                        // "reg"; any other value, including the text "null", skips
                                        // all four calls.
                                        TouTiaoUtils.getInstance().registerSuccess(user_id, ivLoginView.getActivity());
                                        //广点通
                                        GdtActionUtils.getIntence().gdtRegisterAPP(user_id);
                                        //快手广告
                                        KuaiShouUtils.getInstance().registerSuccess();
                                        //百度
                                        BaiDuUtils.getInstance().registerSuccess(user_id);
                                    }
                                    // Called last, after the bean, the database row and the
                                    // tracker calls are done.
                                    ivLoginView.loginSuccess(userInforBean);
                                } else {
                                    ToastUtils.showText("返回结果出错,数据为空");
                                }
                            } else if (TextUtils.equals("1023", errno)) {
                                // errno 1023 raises the code flag, and the server message is shown
                                // only when it is non-empty.
                                IS_SHOW_YZM_PHONENUM = true;
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showText(msg);
                                }
                            } else {
                                ToastUtils.showText("" + msg);
                            }
                        } else {
                            ToastUtils.showText("数据为空,请求出错,请重试");
                        }
                    }

                    @Override
                    public void onLockOpen() {
                        // Clears the login guard and hides the loading indicator; the success and
                        // error branches both rely on this to unlock.
                        ivLoginView.dismissLoading();
                        phoneNumLoginLock = false;
                    }
                });
            }
        }
    }
}
