/*
 * Base fragment with back-press handling, a reusable loading dialog and a view lookup cache. On
 * back, it lets the activity decide when it is the only fragment. It removes itself, with an exit
 * animation, when it has no children. Otherwise it asks its children from the most recently added
 * one back. onDestroyView clears the view cache, and onDestroy disposes the subscription
 * container.
 */
package com.dorvarex.callme.framework.platform

import android.os.Bundle
import android.view.View
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import io.reactivex.disposables.CompositeDisposable
import tv.athena.platform.components.AeFragment

/**
 *
 * Desc: 基类弃用
 */
open class BaseFragment2 : AeFragment(), IBackPress {
    private var disposables: CompositeDisposable? = null

    private var viewCache: HashMap<Int, View>? = null

    private var loadingDialog: LoadingDialog? = null

    companion object

    private fun disposeSubscriptions() {
        disposables?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This asks the system to send window insets to the new view again.
        view.requestApplyInsets()
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .build()
        }
        // The same dialog instance is reused and shown only when it is not already showing.
        loadingDialog?.takeIf { it.isShowing() == false }?.show(this)
    }

    fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    override fun onDestroy() {
        disposeSubscriptions()
        super.onDestroy()
    }

    /**
     * 统一退出fragment方式，统一动画
     */
    open fun exitFragment() {
        // The enter animation is 0 and the exit animation is back_exit, so removing the fragment
        // plays only the exit animation.
        fragmentManager?.beginTransaction()?.setCustomAnimations(0, backExitAnim)?.remove(this)?.commit()
    }

    /**
     * fragment退场动画
     */
    private val backExitAnim: Int
        get() = R.anim.back_exit

    override fun onBackPressed(): Boolean {
        // When its manager holds at most one fragment, this returns false so the host activity
        // handles the press.
        val fmSize = fragmentManager?.fragments?.size?: 0
        if (fmSize <= 1) {
            return false
        }

        val childFm = childFragmentManager
        if (childFm.fragments.size == 0) {
            exitFragment()
            return true
        }

        // A child that consumes the press stops the search. Children are checked from the most
        // recently added one back.
        childFm.fragments.reversed().forEach {
            if (it is IBackPress && it.onBackPressed()) {
                return true
            }
        }

        // Even after popping the child stack this returns false, so the caller keeps going with
        // its own handling.
        if (childFm.backStackEntryCount > 1) {
            childFm.popBackStack()
        }

        return false
    }

    open fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![viewId]
        if (v == null) {
            // Before the view exists, or after it is destroyed, this returns null without caching
            // anything.
            val root = getView() ?: return null
            v = root.findViewById<View>(viewId)
            viewCache!![viewId] = v
        }
        return v
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops views from an old hierarchy from being returned after the view is
        // created again.
        clearViewCache()
    }
}
