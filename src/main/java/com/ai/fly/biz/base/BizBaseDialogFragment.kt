package com.ai.fly.biz.base

import com.ai.fly.base.BaseDialogFragment
import com.ai.fly.base.ILoadingView
import com.ai.fly.base.widget.ActivityLoadingView

/**
 * Base of the app's dialog fragments: the layout comes from getLayoutRes, listeners are bound in
 * bindEvents and data is loaded in loadData, after initView.
 */
abstract class BizBaseDialogFragment : BaseDialogFragment() {

    protected abstract fun getLayoutRes(): Int

    override fun getLayoutId(): Int = getLayoutRes()

    /** @suppress **/
    override fun createLoadingView(): ILoadingView {
        // Throws if called while the fragment has no activity, since activity is then null.
        return ActivityLoadingView(activity!!)
    }

    override fun initListener() {
        bindEvents()
    }

    override fun initData() {
        loadData()
    }

    protected open fun bindEvents() {}

    protected open fun loadData() {}
}
