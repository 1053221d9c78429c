/*
 * Stored in BeanUtils by Game668Sdk.init. initSdkSucess is invoked from Game668Sdk.initSuccess.
 */
package com.norbenix.sdk.interfaces;

import com.norbenix.sdk.bean.UserInfor;

/**
 * 游戏接入时传入的回调: 初始化完成, 登录成功, 支付成功, 支付取消
 */
public interface SdkCallbackListener {

    void initSdkSucess();

    void loginSucess(UserInfor userInfor);

    void paySucess();

    void payCancel();
}
