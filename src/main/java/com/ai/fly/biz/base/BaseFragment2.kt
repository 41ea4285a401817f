package com.ai.fly.biz.base

import com.ai.fly.base.ILoadingView
import com.ai.fly.base.widget.ActivityLoadingView
import com.ai.fly.common.permission.PermissionFragmentBase

// 工程主要基类
abstract class BaseFragment2 : PermissionFragmentBase() {

    /** @suppress **/
    override fun createLoadingView(): ILoadingView {
        // Throws if called while the fragment has no activity, since activity is then null.
        return ActivityLoadingView(activity!!)
    }

    /** @suppress **/
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
