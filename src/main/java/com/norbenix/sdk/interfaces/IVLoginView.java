/*
 * Lets login presenters read the fields of the account, phone and register panels. Presenters push
 * results back through it: a logged-in or registered user, a generated account and password, the
 * saved account list, and a code-sent notice.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

import com.norbenix.sdk.bean.UserInforBean;

import java.util.List;

/**
 * 登录弹窗给登录相关 presenter 使用的方法
 */
public interface IVLoginView {

    Activity getActivity();

    String getUserName();

    String getUserPassword();

    String getPhoneNum();

    String getPhoneYzmCode();

    String getRegisterName();

    String getRegisterPassword();

    void loginSuccess(UserInforBean bean);

    void registerSuccess(UserInforBean bean);

    void updataRandAccount(String acount, String password);

    void updataAccountList(List<UserInforBean> userListInf);

    void getYzmCodeSuccess();

    boolean isAutoLogin();

    void showLoading();

    void dismissLoading();
}
