/*
 * Called with the list position of the account whose delete button was pressed.
 */
package com.norbenix.sdk.interfaces;

/**
 * 账号列表删除按钮
 */
public interface OnAcctountDeleteBackListener {

    void onDelete(int position);
}
