/*
 * Central singleton that turns runtime permission requests into callbacks. A request first checks
 * each permission. When all are held, onGranted runs at once and no system dialog appears;
 * otherwise only the missing ones are requested and the action waits in a shared pending list. The
 * host must forward its result arrays to notifyPermissionsChange, which offers each result to
 * every pending action and drops those that report they are finished.
 */
package com.quamevo.hyyunadmin.runtimepermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已有权限直接回调 onGranted，否则发起申请，
 * 结果要由 onRequestPermissionsResult 交给 notifyPermissionsChange
 */
public final class PermissionsManager {
    /**
     * Every request uses this code, and notifyPermissionsChange does not check it, so results
     * forwarded here from other request codes are handled the same way.
     */
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    private PermissionsManager() {
    }

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        String[] missing = pending(activity, permissions, action);
        if (missing != null) {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        }
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
                                                                    PermissionsResultAction action) {
        // The check runs against the fragment's activity, so the fragment must be attached when
        // this is called.
        String[] missing = pending(fragment.getActivity(), permissions, action);
        if (missing != null) {
            fragment.requestPermissions(missing, REQUEST_CODE);
        }
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Names and results are paired by index, and the loop stops at the shorter array, so extra
        // entries in either are ignored.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            Permissions result = results[i] == PackageManager.PERMISSION_GRANTED
                    ? Permissions.GRANTED : Permissions.DENIED;
            // Looping over a copy lets finished actions be removed from the real list inside the
            // loop.
            for (PermissionsResultAction action : new ArrayList<>(mPendingActions)) {
                if (action.onResult(permissions[i], result)) {
                    mPendingActions.remove(action);
                }
            }
        }
    }

    /**
     * 全部已允许时回调 onGranted 并返回 null；否则登记回调，返回还没有的权限
     */
    private String[] pending(Context context, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        // An empty permissions array also lands here, so onGranted runs at once.
        if (missing.isEmpty()) {
            if (action != null) action.onGranted();
            return null;
        }
        String[] array = missing.toArray(new String[missing.size()]);
        if (action != null) {
            // The action records what it still waits for; for example, asking for camera and
            // storage with camera already held registers only storage.
            action.registerPermissions(array);
            mPendingActions.add(action);
        }
        return array;
    }
}
