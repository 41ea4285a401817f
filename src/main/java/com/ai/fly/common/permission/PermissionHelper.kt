/*
 * Requests Android runtime permissions from an Activity or Fragment, later routes the system's
 * answer to one of two callbacks, and offers helpers that take the user to the app's permission
 * settings. A request call checks each permission first. Only when one is missing does it store
 * the permissions and callbacks under the request code and ask the system, so the host must
 * forward its own onRequestPermissionsResult to this class's method with the same code. The result
 * handler removes the stored entry and checks each permission again itself. The companion picks a
 * settings screen by device brand, and each brand-specific path falls back to the standard
 * app-details screen if starting its screen throws.
 */
package com.ai.fly.common.permission

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.SparseArray
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import java.util.Locale

class PermissionHelper {

    /**
     * Pending requests keyed by request code, created on first use with room for three; a new
     * request whose code is still pending replaces the old entry, so the old entry's callbacks
     * never run.
     */
    private val permissionMap: SparseArray<PendingRequest> by lazy { SparseArray<PendingRequest>(3) }

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, onGranted: Runnable?, onDenied: Runnable?) {

        // Below API 23 permissions are granted at install time, so there is nothing to ask and
        // onGranted runs at once.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onGranted?.run()
            return
        }

        for (permission in permissions) {
            if (PermissionChecker.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is stored and requested, not just the missing permission, so the
                // later result check covers every permission that was asked for.
                permissionMap.put(requestCode, PendingRequest(permissions, onGranted, onDenied))
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
                return
            }
        }
        // Reached only when every permission is already granted, which includes an empty array.
        onGranted?.run()
    }

    fun requestPermissions(fragment: Fragment, permissions: Array<String>, requestCode: Int, onGranted: Runnable?, onDenied: Runnable?) {

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onGranted?.run()
            return
        }

        // If the fragment has no context, neither callback runs and nothing is stored.
        val context = fragment.context?: return

        for (permission in permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionMap.put(requestCode, PendingRequest(permissions, onGranted, onDenied))
                fragment.requestPermissions(permissions, requestCode)
                return
            }
        }
        onGranted?.run()
    }

    /**
     * @param context Context 仅仅只用 除了对于权限是否授权外没有作其他用处,可以随便取的
     * 这里只有对应执行面的回调, 播放后续的, 没有提示ui做了, 需要的自己加
     */
    fun onRequestPermissionsResult(context: Context, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A code that is unknown or already handled finds nothing here, and the call does nothing.
        val requestPair = permissionMap.get(requestCode)
        if (requestPair != null) {
            // The entry is removed before any callback runs, so a second result for the same code
            // is ignored.
            permissionMap.remove(requestCode)

            val granted = ArrayList<String>()
            // We've asked for these permissions.
            for (permission in requestPair.permissions) {
                // grantResults is not read; the state is queried again through context, so any
                // context of this app works.
                if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission)
                }
            }
            // granted keeps the order of the requested array, so equality means all were granted;
            // asking for [A, B] with only A granted gives [A], the sizes differ, and onDenied
            // runs.
            if (requestPair.permissions.contentEquals(granted.toTypedArray())) {
                requestPair.onGranted?.run()
            } else {
                requestPair.onDenied?.run()
            }
        }
    }

    private class PendingRequest internal constructor(val permissions: Array<String>, val onGranted: Runnable?, val onDenied: Runnable?)

    companion object SettingsHelper {

        fun showGoSettingsDialog(activity: Activity, content: String) {
            AlertDialog.Builder(activity)
                    .setMessage(content)
                    .setPositiveButton("去设置")
                    { _, _ ->
                        openAppSettings(activity)
                    }
                    .setNegativeButton("取消", null)
                    .show()
        }

        /**
         * JvmStatic lets Java call this directly on PermissionHelper; the brand is lower-cased
         * with Locale.US so the match does not depend on the device language.
         */
        @JvmStatic
        fun openAppSettings(context: Context) {
            // 跳转到应用设置界面
            when (android.os.Build.BRAND.toLowerCase(Locale.US)) {
                "redmi", "xiaomi" -> openMiuiPermissionEditor(context)

                "meizu" -> openMeizuSecurity(context)

                "huawei", "honor" -> openHuaweiManager(context)

                else -> context.startActivity(createAppDetailsIntent(context))
            }
        }

        /**
         * Tries one editor activity, then a second class name, then the app-details screen;
         * startActivity throws when no activity matches, which moves the code to the next step.
         */
        private fun openMiuiPermissionEditor(context: Context) {
            try {
                val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                intent.putExtra("extra_pkgname", context.packageName)
                context.startActivity(intent)
            } catch (e: Exception) {
                try {
                    val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                    intent.putExtra("extra_pkgname", context.packageName)
                    context.startActivity(intent)
                } catch (e1: Exception) {
                    context.startActivity(createAppDetailsIntent(context))
                }
            }
        }

        private fun openMeizuSecurity(context: Context) {
            try {
                val it = Intent("com.meizu.safe.security.SHOW_APPSEC")
                it.addCategory(Intent.CATEGORY_DEFAULT)
                it.putExtra("packageName", context.packageName)
                context.startActivity(it)
            } catch (e: Exception) {
                e.printStackTrace()
                context.startActivity(createAppDetailsIntent(context))
            }

        }

        /**
         * 跳转至华为权限管理界面
         */
        private fun openHuaweiManager(context: Context) {
            try {
                val intent = Intent()
                // The new-task flag lets this start from a non-Activity context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val comp = ComponentName("com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.MainActivity")
                intent.component = comp
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                context.startActivity(createAppDetailsIntent(context))
            }
        }

        /**
         * Builds the intent for the standard screen that shows this package's details, where its
         * permissions can be changed; the flag again allows a non-Activity context.
         */
        private fun createAppDetailsIntent(context: Context): Intent {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= 9) {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
            }
            return intent
        }
    }
}
