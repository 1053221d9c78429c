/*
 * View side of the verification web dialog, which hands its token to the opener and can be torn
 * down.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

public interface IVWebViewYzDialog {

    Activity getActivity();

    /**验证结果交给打开验证页的一方*/
    OnLoginYZBackListener onLoginYZBackListener();

    void destory();
}
