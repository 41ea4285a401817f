// Stand-in for the YY simple-UI library's permission helper: asks for runtime permissions through a headless
// fragment of the caller and tells each registered listener the outcome by request code.
package com.yy.simpleui.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import java.util.concurrent.CopyOnWriteArrayList

class PermissionUtil private constructor() {
    interface OnPermissionResult {
        fun hasPermission(requestCode: Int)
        fun noPermission(requestCode: Int, neverAskAgain: Boolean)
    }

    private val listeners = CopyOnWriteArrayList<OnPermissionResult>()

    fun registerPermission(listener: OnPermissionResult) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unRegisterPermission(listener: OnPermissionResult) {
        listeners.remove(listener)
    }

    /** Tells the listeners at once when all are granted, else asks for the missing ones. */
    fun requestPermission(fragment: Fragment, requestCode: Int, showRationale: Boolean, vararg permissions: String) =
        request(fragment.requireContext(), fragment.childFragmentManager, requestCode, permissions)

    fun requestPermission(activity: FragmentActivity, requestCode: Int, showRationale: Boolean, vararg permissions: String) =
        request(activity, activity.supportFragmentManager, requestCode, permissions)

    private fun request(context: Context, fm: FragmentManager, requestCode: Int, permissions: Array<out String>) {
        val missing = permissions.distinct().filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listeners.forEach { it.hasPermission(requestCode) }
            return
        }
        val asker = RequestFragment()
        fm.beginTransaction().add(asker, "permission_$requestCode").commitNow()
        asker.requestPermissions(missing.toTypedArray(), requestCode)
    }

    internal fun onResult(fragment: Fragment, requestCode: Int, permissions: Array<out String>, grants: IntArray) {
        if (grants.isNotEmpty() && grants.all { it == PackageManager.PERMISSION_GRANTED }) {
            listeners.forEach { it.hasPermission(requestCode) }
        } else {
            val neverAsk = permissions.any { !fragment.shouldShowRequestPermissionRationale(it) }
            listeners.forEach { it.noPermission(requestCode, neverAsk) }
        }
    }

    class RequestFragment : Fragment() {
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            getInstance().onResult(this, requestCode, permissions, grantResults)
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        private val instance = PermissionUtil()

        @JvmStatic
        fun getInstance(): PermissionUtil = instance
    }
}
