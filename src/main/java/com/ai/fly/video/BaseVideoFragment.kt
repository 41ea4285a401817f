/*
 * A base fragment that turns lifecycle and hidden-state changes into visibility events. It also
 * runs a one-time first-start hook and caches views looked up by id. onResume, onPause and
 * onHiddenChanged all route through dispatchVisibility. That method calls getPermissionDelegate
 * when the fragment becomes visible and onInvisible when it is not.
 */
package com.ai.fly.video

import android.os.Bundle
import android.view.View

import com.ai.fly.base.ILoadingView
import com.ai.fly.base.widget.ActivityLoadingView
import com.ai.fly.common.permission.PermissionFragmentBase

import java.util.HashMap

abstract class BaseVideoFragment : PermissionFragmentBase() {

    /**
     * This keeps the bundle from onCreate so that onFirstStart and bindActivity can receive it
     * later.
     */
    private var savedInstanceState: Bundle? = null
    /**
     * This records the last state sent through dispatchVisibility, so resume and pause do not
     * repeat events.
     */
    private var visible = false
    private var viewCache2: HashMap<Int, View?>? = null
    /**
     * onFirstStart runs only on the first onStart of this instance.
     */
    private var firstStart = true

    override fun createLoadingView(): ILoadingView {
        // The !! operator throws if the fragment is not attached to an activity.
        return ActivityLoadingView(activity!!)
    }

    open fun onFirstStart(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
    }

    override fun onStart() {
        super.onStart()
        if (firstStart) {
            firstStart = false
            onFirstStart(savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        // Hidden fragments report no visibility on resume. onHiddenChanged reports them once they
        // are shown.
        if (!visible && !isHidden) {
            dispatchVisibility(true)
        }
    }

    override fun onPause() {
        super.onPause()
        if (visible && !isHidden) {
            dispatchVisibility(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Runs after initView: the activity is bound, then the views, then their listeners.
     */
    override fun initListener() {
        bindActivity(savedInstanceState)
        initViews()
        bindListeners()
    }

    protected open fun bindActivity(savedInstanceState: Bundle?) {}

    protected open fun initViews() {}

    protected open fun bindListeners() {}

    open fun getPermissionDelegate() {

    }

    open fun onInvisible() {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Changes while not resumed are skipped, because onResume and onPause handle those cases.
        if (isResumed) {
            dispatchVisibility(!hidden)
        }
    }

    private fun dispatchVisibility(visible: Boolean) {
        this.visible = visible
        if (visible) {
            getPermissionDelegate()
        } else {
            onInvisible()
        }
    }

    /**
     * 获取视图，不管多少层都能找到此View
     *
     * @param id 该View的ID
     * @return 该View的实例
     */
    override fun getViewById(id: Int): View? {
        if (viewCache2 == null) {
            viewCache2 = HashMap()
        }
        var view: View? = viewCache2!![id]

        if (view == null) {
            // Before the view exists, this returns null without caching anything.
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            // A null result is cached too. Because the null check above treats it as a miss, the
            // lookup is tried again next time.
            viewCache2!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        // Called from onDestroyView, so views from a destroyed hierarchy are never served again.
        viewCache2?.clear()
    }
}
