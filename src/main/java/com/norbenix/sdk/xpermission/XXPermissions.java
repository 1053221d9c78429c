/*
 * Collects permission names through a chained builder and, on request, asks the system only for
 * those not yet granted. If none are missing, the callback fires at once with all set to true.
 * Otherwise a headless PermissionFragment is added to the activity; it makes the system request
 * from onCreate and, when the result arrives, removes itself. It then recomputes granted and
 * denied from the current permission state rather than from the result arrays. A mixed outcome
 * produces onGranted for the granted part followed by onDenied.
 */
package com.norbenix.sdk.xpermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限请求: 只向系统申请还未授予的权限, 结果通过 OnPermissionCallback 返回.
 * 申请由一个不带界面的 Fragment 发起并接收结果, 游戏的 Activity 不需要转发 onRequestPermissionsResult.
 */
public class XXPermissions {

    public Activity activity;
    /**
     * Kept in call order with duplicates. It is reported back in full, including permissions that
     * were already granted before the request.
     */
    public List<String> permissions = new ArrayList<>();

    public XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = getDenied(activity, permissions);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Log.e("XXPermissions", "request: " + denied);
        PermissionFragment fragment = new PermissionFragment();
        // The fragment receives its inputs through fields, not arguments. A copy of the list is
        // passed, so later permission() calls on this builder do not change what the fragment
        // reports.
        fragment.permissions = new ArrayList<>(permissions);
        fragment.requestList = denied;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
    }

    /**
     * 打开应用的系统设置页面
     */
    public static void startPermissionActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    static List<String> getDenied(Activity activity, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        // Below API 23, permissions are granted at install time, so nothing is reported as denied
        // and request() always calls onGranted directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 发起申请并接收结果, 收到结果后移除自己
     */
    public static class PermissionFragment extends Fragment {

        public static final String TAG = "s668wan_permission";
        public static final int REQUEST_CODE = 668;

        public List<String> permissions;
        public List<String> requestList;
        public OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Fields set by request() are not restored when the framework recreates a fragment. A
            // recreated instance therefore has no callback and removes itself without asking.
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(requestList.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissionArr, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // The host activity is captured before the removal transaction so the permission
            // checks below still have it.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Log.e("XXPermissions", "onRequestPermissionsResult: " + Arrays.toString(permissionArr) + Arrays.toString(grantResults));

            // Re-checking every permission also covers ones granted earlier. For example, asking
            // for A and B when only B was missing, with B refused, gives onGranted([A], false) and
            // then onDenied([B], …).
            List<String> denied = getDenied(activity, permissions);
            List<String> granted = new ArrayList<>(permissions);
            granted.removeAll(denied);
            OnPermissionCallback back = callback;
            // Cleared before dispatch, so any further result delivered to this fragment stops at
            // the null check above.
            callback = null;
            if (denied.isEmpty()) {
                back.onGranted(granted, true);
                return;
            }
            if (!granted.isEmpty()) {
                back.onGranted(granted, false);
            }
            // 拒绝后系统不再给出申请理由, 说明已被永久拒绝
            boolean doNotAskAgain = false;
            for (String permission : denied) {
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    doNotAskAgain = true;
                }
            }
            back.onDenied(denied, doNotAskAgain);
        }
    }
}
