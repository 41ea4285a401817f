/*
 * Fragment base with the same flow as the dialog base: one inflated root view reused across view
 * recreations, and init hooks after each onViewCreated. It also has a lazily made loading view and
 * an id-to-view cache cleared in onDestroyView. It adds findView, which searches the kept rootView
 * without caching, and an overridable showLoading taking a text.
 */
package com.ai.fly.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

abstract class LifecycleBaseFragment : Fragment() {

    var rootView: View? = null
        private set

    private var viewCache: HashMap<Int,View?>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the first call inflates. Later calls detach the kept rootView from its old parent
        // so it can be returned and attached again.
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        } else {
            if (rootView?.parent != null) {
                var viewParent: ViewParent? = rootView?.parent !!;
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
            loadingView!!.attachToParent()
        }
        loadingView!!.show()
    }

    /**
     * The default ignores loadText and just shows the loading view; subclasses may override it.
     */
    open fun showLoading(loadText: String) {
        showLoading()
    }

    fun hideLoading() {
        if (loadingView != null) {
            loadingView!!.hide()
        }
    }

    protected fun <T : View> findView(@IdRes id: Int): T? {
        // Returns null before the first onCreateView. Since rootView outlives onDestroyView, the
        // kept tree is still searched after the view is destroyed.
        return if (rootView != null) {
            rootView !!.findViewById<T>(id)
        } else null
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun createLoadingView(): ILoadingView

    protected open fun initData() {}
    protected open fun initView(savedInstanceState: Bundle?) {}
    protected open fun initListener() {}

    open fun getViewById(viewId: Int): View? {
        if(viewCache == null) {
            viewCache = HashMap()
        }
        // A miss with no current view (getView() null) returns null without caching. Hits stay
        // cached until clearViewCache runs.
        var view:View? = viewCache?.get(viewId)
        if(view == null) {
            view = getView()?.findViewById(viewId)?: return null
            viewCache?.put(viewId,view)
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here means lookups after the view is recreated query the hierarchy again
        // instead of returning stale entries.
        clearViewCache()
    }
}
