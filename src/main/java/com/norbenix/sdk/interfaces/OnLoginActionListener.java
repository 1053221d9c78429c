/*
 * Button actions of the login dialog: submitting each panel, requesting a code, switching panels,
 * contacting support, password recovery, and the two policy pages.
 */
package com.norbenix.sdk.interfaces;

/**
 * 登录弹窗三个面板(账号密码, 手机号, 注册)上的按钮动作
 */
public interface OnLoginActionListener {

    void passwordLogin();

    void phoneNumLogin();

    void postGetCode();

    void registerLogin();

    void showPasswodLayout();

    void showPhoneNumLayout();

    void showRegisterLayout();

    /**联系客服*/
    void callKF();

    void findPassword();

    /**用户协议*/
    void showZcxy();

    /**隐私政策*/
    void showYszc();
}
