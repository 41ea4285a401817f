/*
 * Dialog fragment base that requests runtime permissions through its own PermissionHelper and
 * sends the results back to it. Results need the host activity: when the fragment is detached, the
 * result is dropped and neither callback runs. showPermissionTip opens a dialog pointing the user
 * to settings, again only while attached.
 */
package com.ai.fly.common.permission

import com.ai.fly.base.BaseDialogFragment

/**
 * PermissionFragment
 */
abstract class PermissionFragment : BaseDialogFragment() {

    /**
     * 处理权限问题
     */

    private val mPermissionDelegate by lazy {
        PermissionHelper()
    }

    /**
     * 处理权限问题
     */
    fun requestPermissions(permission: Array<String>, requestCode: Int, onGranted: Runnable?, onDenied: Runnable?) {
        // Passes the fragment itself, so the request is issued from this fragment.
        mPermissionDelegate.requestPermissions(this, permission, requestCode, onGranted, onDenied)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A detached fragment returns here, so onGranted and onDenied are both skipped.
        val activity = activity ?: return
        mPermissionDelegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    fun showPermissionTip(content: String){
        // Without an activity no dialog is shown.
        activity?.let { PermissionHelper.SettingsHelper.showGoSettingsDialog(it, content) }
    }
}
