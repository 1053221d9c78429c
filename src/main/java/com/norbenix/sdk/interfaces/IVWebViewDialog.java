/*
 * Adds bindPhoneNum, which PWebViewDialog runs from its handler after the page script calls it.
 */
package com.norbenix.sdk.interfaces;

public interface IVWebViewDialog extends IVWebViewEmptyDialog {

    /**打开绑定手机*/
    void bindPhoneNum();
}
