/*
 * Presenter for a password dialog that supports two flows: changing an existing password and
 * setting a first password. Both flows retry after the no-network dialog closes. Both require at
 * least 6 characters and send the user's token and id, each flow guarded by its own lock flag. A
 * successful change goes on to postReLogin. That step logs in with the new password, replaces the
 * in-memory user and the local database row for that user name, then reports success. The loading
 * indicator stays up from the change request until the re-login finishes.
 */
package com.norbenix.sdk.presenter;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbenix.sdk.bean.PasswordLoginBean;
import com.norbenix.sdk.bean.ResetPasswordBean;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.db.DbTableNameUtils;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVSetPasswprdViewDialog;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.HashMap;

public class PSetPasswprdViewDialog {

    public IVSetPasswprdViewDialog ivSetPasswprdViewDialog;

    public PSetPasswprdViewDialog(IVSetPasswprdViewDialog ivSetPasswprdViewDialog) {
        this.ivSetPasswprdViewDialog = ivSetPasswprdViewDialog;
    }

    /**
     * Cleared in the change request's onLockOpen. It does not cover the follow-up re-login
     * request.
     */
    public boolean reversPasswordLock = false;

    public void reversPassword() {
        if (!CommUtils.isNetworkConnected(ivSetPasswprdViewDialog.getActivity())) {
            DialogUtils.showNotNet(ivSetPasswprdViewDialog.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reversPassword();
                }
            });
            return;
        }
        String reversOldPassword = ivSetPasswprdViewDialog.getReversOldPassword();
        String reversNewPassword = ivSetPasswprdViewDialog.getReversNewPassword();
        // Both fields must be non-empty and at least 6 characters long, so "12345" gets the format
        // message. Nothing compares the new password with the old one.
        if (TextUtils.isEmpty(reversOldPassword) || TextUtils.isEmpty(reversNewPassword) || reversOldPassword.length() < 6 || reversNewPassword.length() < 6) {
            ToastUtils.showText(CommUtils.getStringId(ivSetPasswprdViewDialog.getActivity(), "w668_mmgsyw"));
            return;
        }
        // The lock is checked after validation, so invalid input never takes it.
        if (reversPasswordLock) {
            return;
        }
        reversPasswordLock = true;
        ivSetPasswprdViewDialog.showLoading();
        UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
        HashMap<String, String> publicparmas = PramsUtils.getPubicPrams();
        publicparmas.put("new_password", reversNewPassword);
        publicparmas.put("old_password", reversOldPassword);
        publicparmas.put("login_token", userInforBean.getUser_token());
        publicparmas.put("user_id", userInforBean.getUser_id());
        NetUtils.postString(UrlUtils.RESET_PASSWORD_URL, ResetPasswordBean.class, publicparmas, new HttpCallBackListener() {

            @Override
            public void onError(String errNum, String errMsg) {
                // Loading is closed here and in the failure branches because this request's
                // onLockOpen only releases the lock.
                ivSetPasswprdViewDialog.dismLoading();
                ToastUtils.showText("" + errMsg);
            }

            @Override
            public void onSucsess(Object obj) {
                if (obj != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) obj;
                    String errno = String.valueOf(resetPasswordBean.getErrno());
                    String msg = String.valueOf(resetPasswordBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        // Loading is left showing on purpose; postReLogin closes it when the
                        // re-login settles.
                        postReLogin();
                    } else {
                        ivSetPasswprdViewDialog.dismLoading();
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ivSetPasswprdViewDialog.dismLoading();
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onLockOpen() {
                reversPasswordLock = false;
            }
        });
    }

    /**
     * Guards setPassword. It is reset, together with the loading dialog, in that request's
     * onLockOpen.
     */
    public boolean setPasswordLock = false;

    public void setPassword() {
        if (!CommUtils.isNetworkConnected(ivSetPasswprdViewDialog.getActivity())) {
            DialogUtils.showNotNet(ivSetPasswprdViewDialog.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setPassword();
                }
            });
            return;
        }
        final String password = ivSetPasswprdViewDialog.getSetPassword();
        // Same 6-character minimum and message as the change flow.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.showText(CommUtils.getStringId(ivSetPasswprdViewDialog.getActivity(), "w668_mmgsyw"));
            return;
        }
        if (setPasswordLock) {
            return;
        }
        setPasswordLock = true;
        ivSetPasswprdViewDialog.showLoading();
        UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
        HashMap<String, String> publicparmas = PramsUtils.getPubicPrams();
        publicparmas.put("password", password);
        publicparmas.put("login_token", userInforBean.getUser_token());
        publicparmas.put("user_id", userInforBean.getUser_id());
        // The reply is parsed with the same bean type as a password change, and errno "0" again
        // means success.
        NetUtils.postString(UrlUtils.SET_PASSWORD_URL, ResetPasswordBean.class, publicparmas, new HttpCallBackListener() {

            @Override
            public void onError(String errNum, String errMsg) {
                ToastUtils.showText("" + errMsg);
            }

            @Override
            public void onSucsess(Object obj) {
                if (obj != null) {
                    ResetPasswordBean resetPasswordBean = (ResetPasswordBean) obj;
                    String errno = String.valueOf(resetPasswordBean.getErrno());
                    String msg = String.valueOf(resetPasswordBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        ivSetPasswprdViewDialog.updataSetSuccess();
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onLockOpen() {
                setPasswordLock = false;
                // Closes loading for every outcome, which is why the branches above only show
                // toasts.
                ivSetPasswprdViewDialog.dismLoading();
            }
        });
    }

    // Logs in again with the new password and replaces the stored account record
    private void postReLogin() {
        // Reads the new password from the dialog a second time, so it logs in with whatever the
        // field holds at this moment.
        final String password = ivSetPasswprdViewDialog.getReversNewPassword();
        final UserInforBean originalInfor = BeanUtils.getInstance().getUserInforBean();
        // The stored user name is sent as the "mobile" parameter of the login.
        final String telNumber = originalInfor.getUser_name();
        HashMap<String, String> publicparmas = PramsUtils.getPubicPrams();
        publicparmas.put("password", password);
        publicparmas.put("mobile", telNumber);
        NetUtils.postString(UrlUtils.PASSWORD_LOGIN_URL, PasswordLoginBean.class, publicparmas, new HttpCallBackListener() {

            @Override
            public void onError(String errNum, String errMsg) {
                ToastUtils.showText("" + errMsg);
            }

            @Override
            public void onSucsess(Object obj) {
                if (obj != null) {
                    PasswordLoginBean passwordLoginBean = (PasswordLoginBean) obj;
                    String errno = String.valueOf(passwordLoginBean.getErrno());
                    String msg = String.valueOf(passwordLoginBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        PasswordLoginBean.DataBean data = passwordLoginBean.getData();
                        if (data != null) {
                            // String.valueOf makes null fields the text "null". Only mobile is
                            // mapped to "" when it is null.
                            String newUserId = String.valueOf(data.getUser_id());
                            String newGameUserId = String.valueOf(data.getGame_user_id());
                            String newUserToken = String.valueOf(data.getLogin_token());
                            String newUserName = String.valueOf(data.getUser_name());
                            String newMobile = null == data.getMobile() ? "" : String.valueOf(data.getMobile());
                            String newSession = String.valueOf(data.getSession_token());
                            UserInforBean newUserInforBean = new UserInforBean();
                            newUserInforBean.setSession_token(newSession);
                            newUserInforBean.setTelephone_number(newMobile);
                            newUserInforBean.setUser_id("" + newUserId);
                            newUserInforBean.setGame_user_id("" + newGameUserId);
                            newUserInforBean.setUser_name(newUserName);
                            newUserInforBean.setUser_token(newUserToken);
                            // Replaces the shared user bean, so later requests use the new token
                            // and session.
                            BeanUtils.getInstance().setUserInforBean(newUserInforBean);
                            ContentValues contentValues = new ContentValues();
                            // Acts as an upsert keyed by user name: any existing row is deleted,
                            // then a fresh one is inserted. A count of 0 skips the delete.
                            if (SqlLiteUtils.getIntence().queryCount(ivSetPasswprdViewDialog.getActivity(), DbTableNameUtils.USER_NAME, newUserName) < 1) {
                            } else {
                                SqlLiteUtils.getIntence().delete(ivSetPasswprdViewDialog.getActivity(), DbTableNameUtils.USER_NAME, newUserName);
                            }
                            contentValues.put(DbTableNameUtils.USER_NAME, newUserName);
                            // No password is stored locally. SET_PASS "1" records that this
                            // account now has a password.
                            contentValues.put(DbTableNameUtils.USER_PASSWORD, "");
                            contentValues.put(DbTableNameUtils.USER_ID, "" + newUserId);
                            contentValues.put(DbTableNameUtils.GAME_USER_ID, "" + newGameUserId);
                            contentValues.put(DbTableNameUtils.USER_TOKEN, "" + newUserToken);
                            contentValues.put(DbTableNameUtils.USER_SESS_TOKEN, "" + newSession);
                            contentValues.put(DbTableNameUtils.USER_TELE_NUMBER, "" + newMobile);
                            contentValues.put(DbTableNameUtils.SET_PASS, "1");
                            SqlLiteUtils.getIntence().insert(ivSetPasswprdViewDialog.getActivity(), contentValues);
                            ivSetPasswprdViewDialog.updataSetSuccess();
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
                // Only closes loading. This request has no lock of its own.
                ivSetPasswprdViewDialog.dismLoading();
            }
        });
    }

}
