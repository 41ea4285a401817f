/*
 * Base activity that hands runtime permission requests to a lazily created PermissionHelper. A
 * request goes out through requestPermissions with callbacks, and the system result comes back
 * through onRequestPermissionsResult to the same helper instance, which matches it by request
 * code. hasPermission is a direct check that bypasses the helper.
 */
package com.ai.fly.common.permission

import android.content.pm.PackageManager
import androidx.core.content.PermissionChecker
import com.ai.fly.base.BaseActivity

/**
 * PermissionBaseActivity
 */
abstract class PermissionBaseActivity : BaseActivity() {

    /**
     * 处理权限问题
     */

    private val mPermissionDelegate by lazy {
        // One helper per activity, so the result goes to the helper that sent the request.
        PermissionHelper()
    }

    fun requestPermissions(
        permission: Array<String>,
        requestCode: Int,
        onGranted: Runnable?,
        onDenied: Runnable?
    ) {
        mPermissionDelegate.requestPermissions(this, permission, requestCode, onGranted, onDenied)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The superclass runs first, then the helper decides between onGranted and onDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mPermissionDelegate.onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
    }

    fun hasPermission(permission: String): Boolean {
        // True only for PERMISSION_GRANTED; any denial code gives false.
        return PermissionChecker.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }
}
