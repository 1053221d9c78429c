/*
 * Handles account-name registration for an IVLoginView in two steps. getAccountByRand asks the
 * server for a random username and password and fills them into the view, and registerLogin posts
 * the name and password the view then holds, with a verification JSON string, to create the
 * account and log in. Each request has its own flag, which is set before sending and cleared in
 * onLockOpen along with the loading indicator, so repeated calls while one is pending are ignored.
 * On success, the user is stored in BeanUtils, inserted into SQLite if the name is new, reported
 * to the ad trackers and passed to registerSuccess. errno 2044 leads back to getAccountByRand, and
 * either request can raise IS_SHOW_YZM_REGISTER.
 */
package com.norbenix.sdk.presenter;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbenix.sdk.bean.AccountByRandBean;
import com.norbenix.sdk.bean.RegestBean;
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
 * 注册登录
 */

public class PRegisterLogin {
    //是否使用验证码注册
    public boolean IS_SHOW_YZM_REGISTER = false;
    /**
     * Source of the activity, the name and password fields and the loading UI, and the target of
     * the results.
     */
    public IVLoginView ivLoginView;
    /**
     * Guard for getAccountByRand; only its onLockOpen clears it.
     */
    public boolean createAccountLock = false;
    /**
     * Guard for registerLogin. It is separate from createAccountLock, which is what lets the 2044
     * branch start a random-account request while this one is still locked.
     */
    public boolean postRegisterLock = false;

    public PRegisterLogin(IVLoginView ivLoginView) {
        this.ivLoginView = ivLoginView;
    }

    /**
     * 根据随机数获取账号密码
     */
    public void getAccountByRand() {

        // Offline, dismissing the dialog calls this method again, which checks the network anew.
        if (!CommUtils.isNetworkConnected(ivLoginView.getActivity())) {
            DialogUtils.showNotNet(ivLoginView.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getAccountByRand();
                }
            });
        } else {
            // Unlike the other requests, the lock is taken before the params are built, so a
            // locked call does no work at all.
            if (!createAccountLock) {
                createAccountLock = true;
                HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
                // Signed with getAppstartSign rather than the getLoginSign used by the register
                // and login posts; only the public params are signed, with no user input.
                String loginSign = PramsUtils.getAppstartSign(pubicPrams);
                pubicPrams.put("signature", loginSign);
                ivLoginView.showLoading();
                NetUtils.postString(UrlUtils.GET_RAND_ACCOUNT_URL, AccountByRandBean.class, pubicPrams, new HttpCallBackListener() {
                    @Override
                    public void onError(String errcode, String error) {
                        ToastUtils.showText("" + error);
                    }

                    @Override
                    public void onSucsess(Object object) {
                        if (null != object) {
                            AccountByRandBean accountByRandBean = (AccountByRandBean) object;
                            String errno = String.valueOf(accountByRandBean.getErrno());
                            String msg = String.valueOf(accountByRandBean.getMsg());
                            if (TextUtils.equals(errno, "0")) {
                                AccountByRandBean.DataBean data = accountByRandBean.getData();
                                if (null != data) {
                                    String username = String.valueOf(data.getUsername());
                                    String password = String.valueOf(data.getPassword());
                                    // game_type is mapped from null to "", so a missing value
                                    // leaves the code flag alone instead of becoming the non-empty
                                    // text "null".
                                    String game_type = null == data.getGame_type() ? "" : String.valueOf(data.getGame_type());
                                    // The view is updated before the flag is set, so while
                                    // updataRandAccount runs the flag still holds its earlier
                                    // value.
                                    ivLoginView.updataRandAccount(username, password);
                                    if (!TextUtils.isEmpty(game_type)) {
                                        IS_SHOW_YZM_REGISTER = true;
                                    }
                                } else {
                                    ToastUtils.showText("返回结果出错,数据为空");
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
                        // Releases the guard and hides the loading indicator; the next call is
                        // accepted only after this runs.
                        ivLoginView.dismissLoading();
                        createAccountLock = false;
                    }
                });
            }
        }
    }

    /**
     * 注册,并登录
     */
    public void registerLogin(final String verificationJson) {
        // Same retry-on-dismiss loop as getAccountByRand, keeping the verificationJson that was
        // passed in.
        if (!CommUtils.isNetworkConnected(ivLoginView.getActivity())) {
            DialogUtils.showNotNet(ivLoginView.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    registerLogin(verificationJson);
                }
            });
        } else {
            // Reads whatever name and password the view shows now, which may be the random pair
            // filled in by getAccountByRand or the user's own edits.
            String register_name = ivLoginView.getRegisterName();
            String register_password = ivLoginView.getRegisterPassword();
            final HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
            pubicPrams.put("user_name", register_name);
            pubicPrams.put("password", register_password);
            pubicPrams.put("verification_value", verificationJson);
            // The signature covers user_name, password and verification_value; signature is added
            // last so that it is not part of its own input.
            String loginSign = PramsUtils.getLoginSign(pubicPrams);
            pubicPrams.put("signature", loginSign);
            // As in the phone login, the params are built first and then dropped without any
            // message if a register request is already pending.
            if (!postRegisterLock) {
                postRegisterLock = true;
                ivLoginView.showLoading();
                NetUtils.postString(UrlUtils.REGEST_LOGIN_URL, RegestBean.class, pubicPrams, new HttpCallBackListener() {
                    @Override
                    public void onError(String errcode, String error) {
                        ToastUtils.showText("" + error);
                    }

                    @Override
                    public void onSucsess(Object object) {
                        if (null != object) {
                            RegestBean regestBean = (RegestBean) object;
                            String errno = String.valueOf(regestBean.getErrno());
                            String msg = String.valueOf(regestBean.getMsg());
                            if (TextUtils.equals("0", errno)) {
                                RegestBean.DataBean data = regestBean.getData();
                                if (null != data) {
                                    String user_id = String.valueOf(data.getUser_id());
                                    String game_user_id = String.valueOf(data.getGame_user_id());
                                    // login_token and mobile map null to "", so the bean and the
                                    // stored row hold empty strings for them rather than the text
                                    // "null".
                                    String login_token = null == data.getLogin_token() ? "" : String.valueOf(data.getLogin_token());
                                    String user_name = String.valueOf(data.getUser_name());
                                    String mobile = null == data.getMobile() ? "" : String.valueOf(data.getMobile());
                                    String session_token = String.valueOf(data.getSession_token());
                                    String order_sn = String.valueOf(data.getOrder_sn());
                                    String order_money = String.valueOf(data.getOrder_money());
                                    // The bean is stored in BeanUtils before the database write
                                    // and passed to registerSuccess at the end.
                                    UserInforBean userInforBean = new UserInforBean();
                                    userInforBean.setSession_token(session_token);
                                    userInforBean.setTelephone_number(mobile);
                                    userInforBean.setUser_id("" + user_id);
                                    userInforBean.setGame_user_id("" + game_user_id);
                                    userInforBean.setUser_name(user_name);
                                    userInforBean.setUser_token(login_token);
                                    //是否设置了密码(注册的设置了)
                                    userInforBean.setPassword("1");
                                    //将数据加进去
                                    BeanUtils.getInstance().setUserInforBean(userInforBean);
                                    //判断数据库,如果没有就添加
                                    int querySQLCount = SqlLiteUtils.getIntence().queryCount(ivLoginView.getActivity(), DbTableNameUtils.USER_NAME, user_name);
                                    // A row is inserted only when none exists for user_name; an
                                    // existing row is kept as it is, so its stored tokens are not
                                    // refreshed, unlike the delete-and-insert done on phone login.
                                    if (querySQLCount < 1) {
                                        ContentValues values = new ContentValues();
                                        values.put(DbTableNameUtils.USER_NAME, user_name);
                                        values.put(DbTableNameUtils.USER_PASSWORD, "");
                                        values.put(DbTableNameUtils.USER_ID, user_id);
                                        values.put(DbTableNameUtils.GAME_USER_ID, game_user_id);
                                        values.put(DbTableNameUtils.USER_TOKEN, login_token);
                                        values.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                        values.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                        // SET_PASS is "1" while USER_PASSWORD stays empty,
                                        // matching the bean's password flag.
                                        values.put(DbTableNameUtils.SET_PASS, "1");
                                        SqlLiteUtils.getIntence().insert(ivLoginView.getActivity(), values);
                                    }
                                    //注册完成
                                    TouTiaoUtils.getInstance().registerSuccess(user_id, ivLoginView.getActivity());
                                    //广点通
                                    GdtActionUtils.getIntence().gdtRegisterAPP(user_id);
                                    //快手广告
                                    KuaiShouUtils.getInstance().registerSuccess();
                                    //百度
                                    BaiDuUtils.getInstance().registerSuccess(user_id);
                                    // The trackers above are called on every successful response,
                                    // without the opt_type check used by phone login;
                                    // registerSuccess runs after them.
                                    ivLoginView.registerSuccess(userInforBean);
                                } else {
                                    ToastUtils.showText("返回结果出错,数据为空");
                                }
                            } else if (TextUtils.equals("1023", errno)) {
                                // errno 1023 turns on the code field for registration; the toast
                                // is skipped when msg is empty.
                                IS_SHOW_YZM_REGISTER = true;
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showText(msg);
                                }
                            } else if (TextUtils.equals("2044", errno)) {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.showText(msg);
                                }
                                // Starts getAccountByRand from inside this callback, so the view
                                // gets a new random account. That method uses createAccountLock,
                                // so the still-held postRegisterLock does not stop it.
                                getAccountByRand();
                            } else {
                                ToastUtils.showText("" + msg);
                            }
                        } else {
                            ToastUtils.showText("数据为空,请求出错,请重试");
                        }
                    }

                    @Override
                    public void onLockOpen() {
                        // Frees the register guard and hides the loading indicator; every outcome,
                        // including 2044, depends on this to allow another attempt.
                        ivLoginView.dismissLoading();
                        postRegisterLock = false;
                    }
                });
            }
        }
    }
}
