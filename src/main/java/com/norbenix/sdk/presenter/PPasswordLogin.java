/*
 * Presenter for an SDK login screen: it reads the typed user name and password from an
 * IVLoginView, chooses between a token login and a mobile-and-password login, and sends the
 * request through NetUtils. On success, both login paths build a UserInforBean, keep it in the
 * BeanUtils singleton, replace the account's row in the local SQLite store and then call
 * loginSuccess on the view. Two boolean locks stop a second login or notice request from starting
 * while one is pending; each lock is cleared in its callback's onLockOpen. The other methods list
 * saved accounts, fetch a notice, check real-name status and post a login log. The last two read
 * the login token from BeanUtils, so they rely on a login having stored a user first.
 */
package com.norbenix.sdk.presenter;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbenix.sdk.activity.SetRealNameDialog;
import com.norbenix.sdk.bean.PasswordLoginBean;
import com.norbenix.sdk.bean.RealyNameOffBean;
import com.norbenix.sdk.bean.ResetPasswordBean;
import com.norbenix.sdk.bean.TokenLoginBean;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.db.DbTableNameUtils;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVLoginView;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;

public class PPasswordLogin {
    /**
     * Supplies the activity, the typed credentials and the loading indicator, and receives the
     * account list and login results.
     */
    public IVLoginView ivLoginView;
    /**
     * Shared by both login paths; set in passwordLogin and cleared only in their onLockOpen
     * callbacks, so a call made while it is true does nothing.
     */
    public boolean      passwordLoginLock = false;
    /**
     * Guards postNotice the same way; its callback clears it without touching the loading
     * indicator.
     */
    public boolean      postNoticeLock    = false;

    public PPasswordLogin(IVLoginView ivLoginView) {
        this.ivLoginView = ivLoginView;
    }

    /**
     * Posts a signed mobile/password login; the params must already hold mobile, password and
     * signature, as passwordLogin builds them.
     */
    private void passwordUserNameLogin(final HashMap<String, String> pubicPrams) {
        NetUtils.postString(UrlUtils.PASSWORD_LOGIN_URL, PasswordLoginBean.class, pubicPrams, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object obj) {
                if (null != obj) {
                    PasswordLoginBean returnResult = (PasswordLoginBean) obj;
                    // String.valueOf turns a missing errno into the text "null", so only an errno
                    // of exactly 0 counts as success; for example, 1001 falls to the toast of msg.
                    String            errno        = String.valueOf(returnResult.getErrno());
                    String            msg          = null == returnResult.getMsg() ? "" : String.valueOf(returnResult.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        PasswordLoginBean.DataBean dataBean     = returnResult.getData();
                        if (null != dataBean) {
                            String userId       = String.valueOf(dataBean.getUser_id());
                            String dateBaseId   = String.valueOf(dataBean.getGame_user_id());
                            String userToken    = String.valueOf(dataBean.getLogin_token());
                            String userName     = String.valueOf(dataBean.getUser_name());
                            // A missing mobile becomes an empty string, while the other fields
                            // become "null" when absent.
                            String phoneNumber  = null == dataBean.getMobile() ? "" : String.valueOf(dataBean.getMobile());
                            String sessionToken = String.valueOf(dataBean.getSession_token());
                            String fcm_token    = String.valueOf(dataBean.getFcm());

                            UserInforBean utb = new UserInforBean();
                            utb.setSession_token(sessionToken);
                            utb.setTelephone_number(phoneNumber);
                            utb.setUser_id("" + userId);
                            utb.setGame_user_id("" + dateBaseId);
                            utb.setUser_name(userName);
                            utb.setUser_token(userToken);
                            // Makes this user the current one that callRealNameVertify and
                            // updataLoginInLog read their token from.
                            BeanUtils.getInstance().setUserInforBean(utb);

                            ContentValues values        = null;
                            // A count below 1 means no saved row has this user name; otherwise the
                            // matching rows are deleted first, so the insert below replaces them
                            // instead of adding a duplicate.
                            int           querySQLCount = SqlLiteUtils.getIntence().queryCount(ivLoginView.getActivity(), DbTableNameUtils.USER_NAME, userName);
                            if (querySQLCount < 1) {//数据库不存在该账号
                                values = new ContentValues();
                            } else {
                                SqlLiteUtils.getIntence().delete(ivLoginView.getActivity(), DbTableNameUtils.USER_NAME, userName);
                                values = new ContentValues();
                            }

                            values.put(DbTableNameUtils.USER_NAME, userName);
                            // This path saves an empty password and marks SET_PASS as "1", unlike
                            // tokenLogin, which saves the server's is_set_password value.
                            values.put(DbTableNameUtils.USER_PASSWORD, "");
                            values.put(DbTableNameUtils.USER_ID, userId);
                            values.put(DbTableNameUtils.GAME_USER_ID, dateBaseId);
                            values.put(DbTableNameUtils.USER_TOKEN, userToken);
                            values.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                            values.put(DbTableNameUtils.USER_TELE_NUMBER, phoneNumber);
                            values.put(DbTableNameUtils.SET_PASS, "1");

                            SqlLiteUtils.getIntence().insert(ivLoginView.getActivity(), values);

                            // Called only after the row is written, so the view can already read
                            // the updated account list.
                            ivLoginView.loginSuccess(utb);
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
                // Clears the lock and hides the loading view set up in passwordLogin; until this
                // runs, further login taps are ignored.
                passwordLoginLock = false;
                ivLoginView.dismissLoading();
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("" + msg);
            }
        });
    }

    /**
     * Posts a login that uses a saved login_token and user_id in place of a password; it follows
     * the same success handling as passwordUserNameLogin.
     */
    private void tokenLogin(final HashMap<String, String> pubicPrams) {
        NetUtils.postString(UrlUtils.TOKEN_LOGIN_URL, TokenLoginBean.class, pubicPrams, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object obj) {
                if (null != obj) {
                    TokenLoginBean returnResult = (TokenLoginBean) obj;
                    String         errno        = String.valueOf(returnResult.getErrno());
                    String         msg          = null == returnResult.getMsg() ? "" : String.valueOf(returnResult.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        TokenLoginBean.DataBean dataBean     = returnResult.getData();
                        if (null != dataBean) {
                            String userId       = String.valueOf(dataBean.getUser_id());
                            String dateBaseId   = String.valueOf(dataBean.getGame_user_id());
                            String userToken    = String.valueOf(dataBean.getLogin_token());
                            String userName     = String.valueOf(dataBean.getUser_name());
                            // Whatever the request params hold under the password key;
                            // passwordLogin does not add one on this path.
                            String password     = pubicPrams.get("password");
                            String phoneNumber  = null == dataBean.getMobile() ? "" : String.valueOf(dataBean.getMobile());
                            String sessionToken = String.valueOf(dataBean.getSession_token());
                            String fcm_token    = String.valueOf(dataBean.getFcm());
                            String setPassswrod = String.valueOf(dataBean.getIs_set_password());

                            UserInforBean utb = new UserInforBean();
                            utb.setSession_token(sessionToken);
                            utb.setTelephone_number(phoneNumber);
                            utb.setUser_id("" + userId);
                            utb.setGame_user_id("" + dateBaseId);
                            utb.setUser_name(userName);
                            utb.setUser_token(userToken);
                            BeanUtils.getInstance().setUserInforBean(utb);

                            ContentValues values        = null;
                            int           querySQLCount = SqlLiteUtils.getIntence().queryCount(ivLoginView.getActivity(), DbTableNameUtils.USER_NAME, userName);
                            // Both branches write the same columns; the else branch first deletes
                            // the existing rows for this name so only the fresh values remain.
                            if (querySQLCount < 1) {//数据库不存在该账号
                                values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, userName);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, userId);
                                values.put(DbTableNameUtils.GAME_USER_ID, dateBaseId);
                                values.put(DbTableNameUtils.USER_TOKEN, userToken);
                                values.put(DbTableNameUtils.SET_PASS, "" + setPassswrod);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);

                                SqlLiteUtils.getIntence().insert(ivLoginView.getActivity(), values);
                            } else {
                                SqlLiteUtils.getIntence().delete(ivLoginView.getActivity(), DbTableNameUtils.USER_NAME, userName);
                                values = new ContentValues();
                                values.put(DbTableNameUtils.USER_NAME, userName);
                                values.put(DbTableNameUtils.USER_PASSWORD, password);
                                values.put(DbTableNameUtils.USER_ID, userId);
                                values.put(DbTableNameUtils.GAME_USER_ID, dateBaseId);
                                values.put(DbTableNameUtils.USER_TOKEN, userToken);
                                values.put(DbTableNameUtils.SET_PASS, "" + setPassswrod);
                                values.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                SqlLiteUtils.getIntence().insert(ivLoginView.getActivity(), values);
                            }
                            ivLoginView.loginSuccess(utb);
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
                // Releases the same lock as the password path, because both are started from one
                // guarded passwordLogin call.
                passwordLoginLock = false;
                ivLoginView.dismissLoading();
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("" + msg);
            }
        });
    }




    /**
     * The view gets null both when the store returns null and when it returns an empty list, so it
     * only has to check for null.
     */
    public void getListAccont(){
        List<UserInforBean> listUser = SqlLiteUtils.getIntence().queryAll(ivLoginView.getActivity());
        if (null != listUser && listUser.size() > 0) {
            ivLoginView.updataAccountList(listUser);
        } else {
            ivLoginView.updataAccountList(null);
        }
    }

    public void passwordLogin() {
        // With no network, a dialog is shown and its dismissal calls passwordLogin again, so each
        // dismissal re-checks the connection and may show the dialog again.
        if (!CommUtils.isNetworkConnected(ivLoginView.getActivity())) {//无网络
            DialogUtils.showNotNet(ivLoginView.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    passwordLogin();
                }
            });
            return;
        }
        final String userName     = ivLoginView.getUserName();
        String       userPassword = ivLoginView.getUserPassword();

        // The lock is set before loading starts and before any request is made, so a double tap
        // only sends one login.
        if (!passwordLoginLock) {
            passwordLoginLock = true;
            ivLoginView.showLoading();
            HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();

            // Looks up a saved account by the typed name; only the first matching row is used.
            List<UserInforBean> list = SqlLiteUtils.getIntence().query(ivLoginView.getActivity(), DbTableNameUtils.USER_NAME, userName);
            if (null != list && list.size() > 0) {
                UserInforBean userInforBean = list.get(0);
                String        token         = userInforBean.getUser_token();
                String        userId        = userInforBean.getUser_id();


                // The token path is taken only when the typed password text equals the saved user
                // id; in every other case, including no saved row, control falls through to the
                // password login.
                if (TextUtils.equals(userPassword, userId)) {
                    pubicPrams.put("login_token", token);
                    pubicPrams.put("user_id", userId);

                    // The signature is computed after login_token and user_id are in the map, so
                    // any param added after this line would be left out of what getLoginSign used.
                    String loginSign = PramsUtils.getLoginSign(pubicPrams);
                    pubicPrams.put("signature", loginSign);

                    tokenLogin(pubicPrams);
                    return;
                }

            }
            // The typed user name is sent as the mobile field of the password login.
            pubicPrams.put("mobile", userName);
            pubicPrams.put("password", userPassword);
            String loginSign = PramsUtils.getLoginSign(pubicPrams);
            pubicPrams.put("signature", loginSign);
            passwordUserNameLogin(pubicPrams);


        }
    }

    /**
     * Fetches a notice with a GET request and shows it in a dialog; there is no loading indicator
     * for this request.
     */
    public void postNotice() {
        if (!CommUtils.isNetworkConnected(ivLoginView.getActivity())) {//无网络
            DialogUtils.showNotNet(ivLoginView.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Retries on dismissal of the no-network dialog, just as passwordLogin does.
                    postNotice();
                }
            });
            return;
        }


        if (!postNoticeLock) {
            postNoticeLock = true;
            HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
            NetUtils.getString(UrlUtils.SHOW_NOTICE, ResetPasswordBean.class, pubicPrams, new HttpCallBackListener() {
                @Override
                public void onSucsess(Object obj) {
                    if (null != obj) {
                        ResetPasswordBean bean  = (ResetPasswordBean) obj;
                        String            errno = String.valueOf(bean.getErrno());
                        String            msg   = null == bean.getMsg() ? "" : String.valueOf(bean.getMsg());
                        if (TextUtils.equals("0", errno)) {
                            // A success with an empty msg means there is nothing to show, so the
                            // dialog is skipped.
                            if (TextUtils.isEmpty(msg)) {
                                return;
                            }
                            DialogUtils.showNotice(ivLoginView.getActivity(), msg);
                        } else {
                            ToastUtils.showText("" + msg);
                        }
                    } else {
                        ToastUtils.showText("数据为空,请求出错,请重试");
                    }
                }

                @Override
                public void onLockOpen() {
                    // Reopens postNoticeLock so the next postNotice call can fetch again.
                    postNoticeLock = false;
                }

                @Override
                public void onError(String errorCode, String msg) {
                    ToastUtils.showText("" + msg);
                }
            });
        }
    }




    //实名认证关闭接口请求
    public void callRealNameVertify() {
        HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
        // Reads the token that a successful login stored in BeanUtils, so this must run after
        // loginSuccess.
        String                  userToken  = BeanUtils.getInstance().getUserInforBean().getUser_token();
        pubicPrams.put("login_token", userToken);
        NetUtils.postString(UrlUtils.SET_REALLYNAME_OFF, RealyNameOffBean.class, pubicPrams, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object obj) {

                // A null result is dropped silently here, unlike the login callbacks, which show a
                // toast.
                if (null != obj) {
                    RealyNameOffBean returnResult = (RealyNameOffBean) obj;
                    String           errno        = String.valueOf(returnResult.getErrno());
                    String           msg          = returnResult.getMsg();
                    if (TextUtils.equals(errno, "0")) {
                        RealyNameOffBean.DataBean dataBean  = returnResult.getData();
                        if (null != dataBean) {
                            String            isOn        = String.valueOf(dataBean.getStatus());
                            String            contentTips = String.valueOf(dataBean.getContent());
                            String            userCheck   = String.valueOf(dataBean.getIs_bind_card());
                            // The dialog appears only when is_bind_card is anything but "1";
                            // isShow is true for status "1", and isShopView is true when game_type
                            // is non-empty.
                            if (!TextUtils.equals(userCheck, "1")) {//没有实名认证
                                boolean isShow     = TextUtils.equals(isOn, "1") ? true : false;
                                String  game_type  = dataBean.getGame_type();
                                boolean isShopView = TextUtils.isEmpty(game_type) ? false : true;
                                SetRealNameDialog.getIntence(ivLoginView.getActivity(), contentTips, isShow, isShopView, null).showDia();
                            }
                        }
                    } else {
                        // Shows the raw codes, for example "errno=1----msg=..." for a failed call.
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                }
            }

            @Override
            public void onLockOpen() {

            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
            }
        });
    }

    /**
     * Sends the public params plus the current login token to the login-log URL, with no callback
     * and no result handling.
     */
    public void updataLoginInLog(){
        HashMap<String, String> deatilParams = PramsUtils.getPubicPrams();
        deatilParams.put("login_token", BeanUtils.getInstance().getUserInforBean().getUser_token());
        NetUtils.postCrashError(UrlUtils.LOGIN_IN_LOG_UPDATA,deatilParams);
    }
}
