/*
 * Receives the yz_token, which PSetRealNameDialog sends as verification_value.
 */
package com.norbenix.sdk.interfaces;

/**
 * 验证页面返回的验证结果
 */
public interface OnLoginYZBackListener {

    void onBack(String yz_token);
}
