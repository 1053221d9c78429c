/*
 * Success or failure signal for an unzip step, with no detail about the error.
 */
package com.norbenix.sdk.interfaces;

/**
 * 解压结果回调
 */
public interface UnZipCallbackListener {

    void callBackOk();

    void callBackError();
}
