/*
 * Turns OnPermissionCallback results into three abstract hooks: a denial calls onNoCallback, or
 * startPermissionActivity when denied permanently, and a grant calls onSuccessCallback only when
 * every requested permission was granted.
 */
package com.norbenix.sdk.xpermission;

import android.util.Log;

import java.util.List;

public abstract class MyOnPermissionCallback implements OnPermissionCallback {
    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        if (!doNotAskAgain) {
            onNoCallback();
        } else {
            //如果是被永久拒绝就跳转到权限页面
            startPermissionActivity();
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        Log.e("onGranted", "onGranted: " + all);
        if (all) {
            onSuccessCallback();
        }
    }

    public abstract void startPermissionActivity();

    public abstract void onNoCallback();

    public abstract void onSuccessCallback();
}
