/*
 * Reports when this fragment becomes visible or invisible to the user by combining resume and
 * pause with hide and show changes, and runs a one-time lazy init on the first start. Subclasses
 * override onLazyInit, onVisible and onInvisible. The visible flag stops the same state from being
 * reported twice in a row.
 */
package com.dralavo.templatemaker.bgcategory.detail

import android.os.Bundle
import com.ai.fly.base.ILoadingView
import com.ai.fly.common.permission.PermissionFragmentBase

abstract class BaseLazyFragment : PermissionFragmentBase() {

    private var savedState: Bundle? = null
    private var visible: Boolean = false
    /**
     * Cleared on the first onStart, so onLazyInit runs once per fragment instance.
     */
    private var firstLoad = true

    override fun createLoadingView(): ILoadingView {
        return com.ai.fly.base.widget.ActivityLoadingView(activity!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
    }

    override fun onStart() {
        super.onStart()
        if (firstLoad) {
            firstLoad = false
            onLazyInit(savedState)
        }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment that resumes stays invisible; the visible check avoids a second
        // onVisible call.
        if (!visible && !isHidden) {
            setUserVisible(true)
        }
    }

    override fun onPause() {
        super.onPause()
        if (visible && !isHidden) {
            setUserVisible(false)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When not resumed, onPause has already reported it invisible, and onResume will report it
        // again.
        if (isResumed) {
            setUserVisible(!hidden)
        }
    }

    private fun setUserVisible(isVisibleToUser: Boolean) {
        visible = isVisibleToUser
        if (isVisibleToUser) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    open fun onLazyInit(savedInstanceState: Bundle?) {
    }

    open fun onVisible() {
    }

    open fun onInvisible() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
