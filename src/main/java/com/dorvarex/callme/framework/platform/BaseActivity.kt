/*
 * Base activity that sets up each screen in onCreate: a secure window, the theme, a transparent
 * status bar, portrait orientation and a SlyBus subscription that onDestroy removes. It runs one
 * runtime-permission request at a time. requestPermissions stores the callback, and
 * onRequestPermissionsResult calls it once and then clears it. While the activity is resumed,
 * match events from the bus open a notification dialog. Back presses are passed to IBackPress
 * fragments before the activity pops or finishes.
 */
package com.dorvarex.callme.framework.platform

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.bean.MatchUser
import com.dorvarex.callme.framework.util.ScreenUtils
import com.dorvarex.callme.framework.widget.dialog.MatchNotificationDialog
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.SlyBus
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity

/**
 *
 * Desc: Activty基类。
 */
open class BaseActivity : AeFragmentActivity() {
    /**
     * Only one request is pending at a time. A new requestPermissions call before the result
     * arrives replaces this callback.
     */
    private var permissionCallback: PermissionCallback? = null
    private var deniedCallback: PermissionCallback? = null
    private var deniedPermissions: Array<out String>? = null

    /**
     * Set between onResume and onPause. It limits match dialogs to the foreground screen.
     */
    private var resumed = false

    private var viewCache: HashMap<Int, View>? = null

    private val TAG = "BaseActivity"

    private val PERMISSION_REQUEST_CODE = 202


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and screen recording of every subclass screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setTheme(R.style.framework_VFlyTheme_theme2)
        setTransparentStatus(true)

        SlyBus.subscribe(this)
        ScreenUtils.init(this)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }


    /**
     * This returns false at the first permission not granted. With no permissions passed, it
     * returns true.
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        var hasAllPermissions = true
        permissions.forEach { p ->
            val hasPermission = ActivityCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED
            if (!hasPermission) {
                hasAllPermissions = false
                return hasAllPermissions
            }
        }
        return hasAllPermissions
    }

    fun requestPermissions(callback: PermissionCallback, vararg permissions: String) {
        // An empty request does nothing, and neither callback method is called.
        if (permissions.isEmpty()) {
            return
        }

        permissionCallback = callback
        // Below API 23 permissions are granted at install time, so the callback fires at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(*permissions)) {
            permissionCallback?.hasPermission()
            permissionCallback = null
        } else {
            requestPermissionsSafely(*permissions)
        }
    }

    /**
     * 请求权限，出现异常时只记录日志
     */
    private fun requestPermissionsSafely(vararg permissions: String) {
        try {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
        } catch (e: Exception) {
            KLog.e(TAG, "requestPermissions error", e)
        }
    }

    /**
     * Results with another request code go to the superclass unchanged.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // A cancelled request delivers an empty grantResults. allGranted treats that as a
            // denial, so noPermission runs.
            if (allGranted(grantResults)) {
                permissionCallback?.hasPermission()
                permissionCallback = null
                return
            } else {
                // If no callback is pending, the result is dropped and does not reach super.
                if (permissionCallback == null) return

                // A denied permission with no rationale to show has been permanently refused. In
                // that case the callback and permissions are also kept in deniedCallback and
                // deniedPermissions.
                val neverAskAgain = permissions.any {
                    ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, it)
                }
                if (neverAskAgain) {
                    deniedCallback = permissionCallback
                    deniedPermissions = permissions
                }
                permissionCallback?.noPermission()
                permissionCallback = null
                return
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * Called through SlyBus for MatchUser events because of the subscription made in onCreate.
     */
    @MessageBinding
    fun onMatchingSuccess(msg: MatchUser) {
        if (!resumed) {
            return
        }
        showMatchNotification(msg)
    }

    private fun showMatchNotification(user: MatchUser?) {
        val d = MatchNotificationDialog().also {
            val args = Bundle()
            // A null user still opens the dialog, with a null name argument.
            args.putString("extra_match_user_name", user?.name)
            it.arguments = args
        }
        d.show(this)
    }

    private fun allGranted(grants: IntArray): Boolean {
        return if (grants.isEmpty()) {
            false
        } else {
            // This is true only when no entry differs from PERMISSION_GRANTED.
            return grants.find { PackageManager.PERMISSION_GRANTED != it } == null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SlyBus.unSubscribe(this)
    }

    /**
     * With one or no IBackPress fragments, the activity finishes. Otherwise fragments are asked
     * from the most recently added one back. The first that consumes the press ends the handling.
     * An IBackPress fragment that does not consume it and has no child fragments finishes the
     * activity.
     */
    override fun onBackPressed() {
        val stack = supportFragmentManager.fragments
        val backExitList = stack.filter { it is IBackPress }

        if (backExitList.size <= 1) {
            finish()
            return
        }

        supportFragmentManager.fragments.reversed().forEach {
            if (it is IBackPress) {
                val consume = it.onBackPressed()
                if (consume) {
                    return
                }
                val childFm = it.childFragmentManager
                if (childFm.fragments.size == 0) {
                    finish()
                    return
                }
            }
        }

        // If no fragment decided, the back stack is popped while more than one entry remains.
        // Otherwise the activity finishes.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
            return
        }
        finish()
    }

    /**
     * The cache map is created on first use. A lookup that found nothing stores null, which reads
     * back as a miss, so the next call searches again.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache?.get(viewId)
        if (v == null) {
            v = findViewById<View>(viewId)
            viewCache?.put(viewId, v)
        }
        return v
    }

    /**
     * Exactly one of these methods is called for each request that reaches the system dialog or
     * gets an immediate grant.
     */
    interface PermissionCallback {
        fun hasPermission()
        fun noPermission()
    }
}
