/*
 * Callback for one network request. Presenters release their request lock in onLockOpen.
 */
package com.norbenix.sdk.interfaces;

/**
 * 网络请求回调: 成功时传入解析后的bean(解析失败为null), 失败时传入错误码和信息, 最后总会调用onLockOpen
 */
public interface HttpCallBackListener {

    void onSucsess(Object element);

    void onError(String code, String msg);

    void onLockOpen();
}
