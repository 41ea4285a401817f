/*
 * Dialog fragment base that inflates its layout once and keeps that root view for later view
 * recreations. After each onViewCreated it calls initView, initListener and initData in that
 * order. It also offers a loading view made on first use, and an id-to-view cache that
 * onDestroyView clears.
 */
package com.ai.fly.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    var rootView: View? = null
        private set
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation happens only the first time. Later calls first detach the kept rootView from
        // any old parent, because a view that still has a parent cannot be added to another
        // container.
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        } else {
            if (rootView?.parent != null) {
                var viewParent: ViewParent? = rootView?.parent!!;
                (viewParent as ViewGroup).removeView(rootView)
            }

        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        initListener()
        initData()
    }

    private var loadingView: ILoadingView? = null
    fun showLoading() {
        if (loadingView == null) {
            loadingView = createLoadingView()
            // Created and attached only once; later calls reuse the same instance.
            loadingView!!.attachToParent()
        }
        loadingView!!.show()
    }

    fun hideLoading() {
        if (loadingView != null) {
            loadingView!!.hide()
        }
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun createLoadingView(): ILoadingView
    protected open fun initData() {}
    protected open fun initView(savedInstanceState: Bundle?) {}
    protected open fun initListener() {}

    open fun getViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // getView() is null before onCreateView returns and after the view is destroyed; then null
        // is returned and nothing is cached.
        var view: View? = viewCache?.get(viewId)
        if (view == null) {
            view = getView()?.findViewById(viewId) ?: return null
            viewCache?.put(viewId, view)
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the cache every time the view hierarchy is destroyed, so the next lookups go
        // through findViewById again.
        clearViewCache()
    }
}
