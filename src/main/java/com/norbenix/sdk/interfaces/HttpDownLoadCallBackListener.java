/*
 * Callback for a file download, which receives the total size and the downloaded size as ints.
 */
package com.norbenix.sdk.interfaces;

/**
 * 文件下载回调: 下载中不断报告总大小和已下载大小
 */
public interface HttpDownLoadCallBackListener {

    void onSucsess(int totalSize, int downSize);

    void onError(String code, String msg);

    void onLockOpen();
}
