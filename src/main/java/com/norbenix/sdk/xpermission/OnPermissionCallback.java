package com.norbenix.sdk.xpermission;

import java.util.List;

/**
 * 权限请求结果: 部分或全部授予时 onGranted, 有被拒绝的权限时 onDenied
 */
public interface OnPermissionCallback {

    /**
     * @param permissions 已授予的权限
     * @param all         是否全部授予
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions   被拒绝的权限
     * @param doNotAskAgain 是否被永久拒绝(不再询问)
     */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
