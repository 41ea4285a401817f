/*
 * Lifecycle fragment base with the same permission flow as PermissionFragment: requests go to a
 * lazily created PermissionHelper with the fragment as the source, and results are sent back to it
 * along with the host activity. It adds hasPermission, which checks against the host activity.
 * Both hasPermission and showPermissionTip depend on the fragment being attached: detached, the
 * check reports false and the tip is skipped. A result that arrives while detached is ignored, so
 * its callbacks never run.
 */
package com.ai.fly.common.permission

import android.content.pm.PackageManager
import androidx.core.content.PermissionChecker
import com.ai.fly.base.LifecycleBaseFragment

/**
 * PermissionFragmentBase
 *
 */
abstract class PermissionFragmentBase : LifecycleBaseFragment() {

    /**
     * 处理权限问题
     */

    private val mPermissionDelegate by lazy {
        PermissionHelper()
    }

    /**
     * 权限
     *
     */
    fun requestPermissions(
        permission: Array<String>,
        requestCode: Int,
        onGranted: Runnable?,
        onDenied: Runnable?
    ) {
        // The fragment is the requester, so the system sends the result to this fragment's
        // onRequestPermissionsResult.
        mPermissionDelegate.requestPermissions(this, permission, requestCode, onGranted, onDenied)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Results arriving after detach stop here without calling either callback.
        val activity = activity ?: return
        mPermissionDelegate.onRequestPermissionsResult(
            activity,
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * 是否有権限
     *
     */
    fun hasPermission(permission: String): Boolean {
        // When detached, let yields null, and null is not equal to PERMISSION_GRANTED, so the
        // result is false.
        return activity?.let { PermissionChecker.checkSelfPermission(it, permission) } == PackageManager.PERMISSION_GRANTED
    }

    fun showPermissionTip(content: String) {
        // Does nothing while the fragment has no activity.
        activity?.let { PermissionHelper.SettingsHelper.showGoSettingsDialog(it, content) }
    }
}
