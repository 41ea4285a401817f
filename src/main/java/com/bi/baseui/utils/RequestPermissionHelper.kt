/*
 * Runs the runtime-permission flow for an Activity or a Fragment and reports one outcome through a
 * PermissionCallback. requestPermissions either answers at once (below API 23, or when everything
 * is already granted) or asks the system with request code 1202. The host must forward
 * onRequestPermissionsResult, which reports success or denial, or opens a dialog that leads to the
 * app's settings screen. That screen uses request code 1203, and its return must reach
 * onActivityResult. An integer state gates each step, and every outcome clears the callback so a
 * later result has nothing to notify.
 */
package com.bi.baseui.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.bi.baseui.R
import com.bi.baseui.basecomponent.BaseActivity.PermissionCallback
import com.dralavo.commonutil.system.RuntimeContext

import java.util.Arrays

/**
 * Activity或Fragment的申请权限的辅助类，主要是将现有的扔进来一些额外的功能，
 * 目前所加的是：
 *  1. 处理用户选择了"不在提醒"后的，额外提示逻辑
 *
 * 使用该类的步骤：
 *  1. 该类必须在[Activity.onCreate]或者[Fragment.onCreate]中进行初始化
 *  2. 在[Activity]或者[Fragment]中的[Activity.onRequestPermissionsResult]以及[Fragment.onRequestPermissionsResult]中，
 *     请调用[onRequestPermissionsResult]进行处理，否则重要的功能将不能进行！
 *  3. 在Activity或者Fragment在手动跳转到设置界面后，必须通知该类[onActivityResult]，然后进行处理
 *
 */


class RequestPermissionHelper {

    companion object {
        @Retention(AnnotationRetention.RUNTIME)
        internal annotation class Step
    }

    /**
     * Hides whether requests go through an Activity or a Fragment.
     */
    private val host: PermissionHost
    private var permissionCallback: PermissionCallback? = null
    /**
     * Permissions denied in the last system result. onActivityResult rechecks exactly these.
     */
    private val pendingPermissions = ArrayList<String>()

    /**
     * 1 initial, 2 waiting for the system dialog, 3 waiting for the return from settings, 4
     * finished.
     */
    private var state = 1

    constructor(activity: Activity) {
        host = PermissionHost(activity)
    }

    constructor(fragment: Fragment) {
        host = PermissionHost(fragment)
    }

    fun requestPermissions(cb: PermissionCallback, vararg permissions: String) {
        // An empty request returns without ever calling the callback.
        if (permissions.isEmpty()) {
            return
        }
        tv.athena.klog.api.KLog.i("RequestPermissionHelper", "RequestPermissions ${Arrays.toString(permissions)}")

        permissionCallback = cb
        // Cleared for each request so that denials from an earlier round do not enter the recheck
        // after settings.
        pendingPermissions.clear()
        // 低于23Api，直接授予权限。
        if (Build.VERSION.SDK_INT < 23 || hasAllPermissions(permissions.asList())) {
            permissionCallback?.hasPermission()
            permissionCallback = null
        } else {
            host.requestPermissions(permissions, 1202)
            // The answer arrives later through onRequestPermissionsResult, which ignores results
            // unless the state is 2.
            state = 2
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results with another request code, or arriving when no request is pending, are ignored.
        if (requestCode == 1202 && state == 2) {
            // A cancelled request gives empty arrays. allGranted is then false, the loop adds
            // nothing, and noPermission is reported.
            if (allGranted(grantResults)) {
                tv.athena.klog.api.KLog.i("RequestPermissionHelper", "onRequestPermissionsResult Permission All Granted!")
                permissionCallback?.hasPermission()
                permissionCallback = null
                state = 4
            } else {
                var forbidden = false
                for ((index, item) in permissions.withIndex()) {
                    // getOrNull means a missing result counts as denied instead of throwing.
                    if (grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED) {
                        continue
                    }
                    pendingPermissions.add(item)
                    //不再弹出请求权限的，申请的权限就是用户拒绝的
                    if (!host.shouldShowRationale(item)) {
                        // A single such permission is enough to send the whole request to the
                        // settings dialog.
                        forbidden = true
                    }
                }
                when {
                    forbidden -> {
                        tv.athena.klog.api.KLog.i("RequestPermissionHelper", "onRequestPermissionsResult Forbidden! $pendingPermissions")
                        showManualSettingsDialog()
                        state = 3
                    }
                    else -> {
                        tv.athena.klog.api.KLog.i("RequestPermissionHelper", "Some Permission had Forbidden!")
                        permissionCallback?.noPermission()
                        permissionCallback = null
                        state = 4
                    }
                }
            }
        }
    }

    fun showManualSettingsDialog() {
        val context = host.getContext()
        val builder = AlertDialog.Builder(host.getContext())
        // Not cancelable, so back or outside taps cannot close it: the user must pick one of the
        // two buttons.
        builder.setMessage(context.resources.getString(R.string.go_permission_setting)).setCancelable(false).setPositiveButton(context.resources.getString(R.string.confirm)) { _, _ ->
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // A package URI with this app's name opens this app's own details page in settings.
            intent.data = Uri.fromParts("package", context.packageName, null)
            host.startActivityForResult(intent, 1203)
        }.setNegativeButton(context.resources.getString(R.string.cancel)) { _, _ ->
            tv.athena.klog.api.KLog.i("RequestPermissionHelper", "showManualSettingsDialog Cancel!")
            permissionCallback?.noPermission()
            permissionCallback = null
            state = 4
        }
        builder.create().show()
    }

    private fun allGranted(grantResults: IntArray): Boolean {
        return if (grantResults.isEmpty()) {
            false
        } else {
            // true only when no entry differs from PERMISSION_GRANTED.
            grantResults.none { it != PackageManager.PERMISSION_GRANTED }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1203 && state == 3) {
            // resultCode and data are not used. The outcome comes from rechecking the denied
            // permissions.
            if (hasAllPermissions(pendingPermissions)) {
                permissionCallback?.hasPermission()
            } else {
                permissionCallback?.noPermission()
            }
            state = 4
            permissionCallback = null
        }
    }

    fun hasAllPermissions(permissions: List<String>): Boolean {
        permissions.forEach {
            // Checks against the application context, not the host. The first missing permission
            // returns false, and an empty list returns true.
            if (ActivityCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    class PermissionHost {
        private var activity: Activity? = null
        private var fragment: Fragment? = null
        constructor(host: Activity) {
            this.activity = host
        }

        constructor(fragment: Fragment) {
            this.fragment = fragment
        }

        fun getContext(): Context {
            // Uses the Activity first; for a Fragment it uses the Fragment's Activity, or the
            // application context when there is none.
            return activity ?: (fragment!!.activity ?: RuntimeContext.getApplicationContext())
        }

        fun shouldShowRationale(permission: String): Boolean {
            //API 23以前没有运行时权限，直接返回false
            return if (Build.VERSION.SDK_INT < 23) {
                false
            } else {
                // Each constructor sets exactly one of the two hosts, so the !! branch runs only
                // for a Fragment host.
                activity?.shouldShowRequestPermissionRationale(permission) ?: fragment!!.shouldShowRequestPermissionRationale(permission)
            }
        }

        fun requestPermissions(permissions: Array<out String>, requestCode: Int) {
            if (Build.VERSION.SDK_INT < 23) {
                // The helper's requestPermissions already answers below API 23 before calling
                // here, so this branch is not reached from it.
                return
            } else {
                activity?.requestPermissions(permissions, requestCode) ?: fragment!!.requestPermissions(permissions, requestCode)
            }
        }

        fun startActivityForResult(intent: Intent, requestCode: Int) {
            activity?.startActivityForResult(intent, requestCode) ?: fragment!!.startActivityForResult(intent, requestCode)
        }
    }
}
