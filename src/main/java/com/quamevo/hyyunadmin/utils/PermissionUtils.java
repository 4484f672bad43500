/*
 * Asks for groups of runtime permissions through the PermissionsManager singleton and turns its
 * result callback into the two-method OnPermissionListener. The public methods only pick the
 * permission set (location, or camera plus storage) and hand it to request, which does the asking.
 * showTipsDialog passes straight to MainActivity's static dialog.
 */
package com.quamevo.hyyunadmin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.quamevo.hyyunadmin.admin.activitys.MainActivity;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsManager;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsResultAction;

/**
 * 定位、相机和存储权限（通过 PermissionsManager 申请）
 */
public class PermissionUtils {
    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void getPermissionLocation(Activity activity, OnPermissionListener listener) {
        request(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, listener);
    }

    public static void getPermissionReadAndCamera(Activity activity, OnPermissionListener listener) {
        request(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, listener);
    }

    /**
     * 缺少权限时提示前往设置中心
     */
    public static void showTipsDialog(Context context) {
        MainActivity.showTipsDialog(context);
    }

    /**
     * listener is called from inside the anonymous callback, so it must be non-null. The
     * permission name that onDenied receives is dropped, so callers learn only that something was
     * refused.
     */
    private static void request(Activity activity, String[] permissions, final OnPermissionListener listener) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        listener.onPermissionGranted();
                    }

                    @Override
                    public void onDenied(String permission) {
                        listener.onPermissionDenied();
                    }
                });
    }
}
