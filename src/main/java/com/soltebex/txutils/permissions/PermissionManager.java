/*
 * Logs through Logger.info whether each permission in a runtime permission result was granted. It
 * keeps no state beyond its lazily created singleton.
 */
package com.soltebex.txutils.permissions;

import android.content.pm.PackageManager;

import com.soltebex.txutils.log.Logger;

/**
 * 处理运行时权限申请的结果
 */
public class PermissionManager {
    private static final String TAG = PermissionManager.class.getSimpleName();
    private static volatile PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    private PermissionManager() {
    }

    /**
     * 记录每个权限的授予结果
     */
    public void onRequestResult(String[] permissions, int[] grantResults) {
        // Stops at the shorter array, so mismatched lengths skip the extras instead of throwing.
        // Example: CAMERA with PERMISSION_DENIED logs "android.permission.CAMERA denied".
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Logger.info(TAG, permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
