package com.ai.fly.biz.base

import android.os.Bundle
import android.view.View
import com.ai.fly.base.ILoadingView
import com.ai.fly.base.widget.ActivityLoadingView
import com.ai.fly.common.permission.PermissionFragmentBase
import com.dralavo.commonutil.util.ToastUtil

// 工程主要基类
abstract class BaseFragment2 : PermissionFragmentBase() {

    private var savedState: Bundle? = null
    private var lazyLoaded = false
    private var hooksRun = false

    /** @suppress **/
    override fun createLoadingView(): ILoadingView {
        // Throws if called while the fragment has no activity, since activity is then null.
        return ActivityLoadingView(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedState = savedInstanceState
        hooksRun = false
        super.onViewCreated(view, savedInstanceState)
        // a screen that overrides initListener without calling it still gets its hooks, last
        if (!hooksRun) {
            runHooks()
        }
    }

    /**
     * Runs after initView: the arguments, the views, the observers, then the listeners.
     */
    override fun initListener() {
        runHooks()
    }

    private fun runHooks() {
        hooksRun = true
        val bundle = savedState
        loadArguments()
        initViews(bundle)
        initViews()
        initCacheHelper()
        observeData()
        bindPlayer()
        initListeners()
        bindListeners()
        bindClickListeners()
        setupScrollListener()
    }

    /**
     * onLazyLoad runs once, the first time the fragment is resumed while shown.
     */
    override fun onResume() {
        super.onResume()
        if (!lazyLoaded && !isHidden) {
            lazyLoaded = true
            onLazyLoad()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && !lazyLoaded && isResumed) {
            lazyLoaded = true
            onLazyLoad()
        }
    }

    protected open fun loadArguments() {}
    protected open fun initViews(savedInstanceState: Bundle?) {}
    protected open fun initViews() {}
    protected open fun initCacheHelper() {}
    protected open fun observeData() {}
    protected open fun bindPlayer() {}
    protected open fun initListeners() {}
    protected open fun bindListeners() {}
    protected open fun bindClickListeners() {}
    protected open fun setupScrollListener() {}
    protected open fun onLazyLoad() {}

    protected fun showToast(text: String?) {
        ToastUtil.showToast(text)
    }

    /**
     * Loads the fragment's data again from its first page.
     */
    protected open fun reloadData() {}

    /** @suppress **/
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
