/*
 * Tracks the permissions one request still waits for and folds their individual results into a
 * single outcome.
 */
package com.quamevo.hyyunadmin.runtimepermissions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限申请结果回调：全部允许时 onGranted，有一项被拒绝时 onDenied
 */
public abstract class PermissionsResultAction {
    private final Set<String> mPermissions = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * @return true 表示这个回调已结束
     */
    boolean onResult(String permission, Permissions result) {
        // Results for permissions this action did not register are ignored, so the same result can
        // be offered to several actions.
        if (!mPermissions.remove(permission)) {
            return false;
        }
        // The first denial ends the action, so results for its other permissions are never
        // reported; with {A, B} registered, granting A leaves {B} and returns false, and granting
        // B then empties the set and calls onGranted.
        if (result == Permissions.DENIED) {
            onDenied(permission);
            return true;
        }
        if (mPermissions.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
