/*
 * Base fragment whose loading view is shown over its host activity; everything else comes from
 * PermissionFragment.
 */
package com.ai.fly.biz.base

import com.ai.fly.base.ILoadingView
import com.ai.fly.base.widget.ActivityLoadingView
import com.ai.fly.common.permission.PermissionFragment

// 工程主要基类
abstract class BizBaseFragment : PermissionFragment() {

    /** @suppress **/
    override fun createLoadingView(): ILoadingView {
        // activity!! throws if this runs while the fragment is not attached.
        return ActivityLoadingView(activity!!)
    }

    /** @suppress **/
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
