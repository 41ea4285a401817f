package com.ai.fly.biz.base

import com.ai.fly.base.BaseDialogFragment
import com.ai.fly.base.ILoadingView
import com.ai.fly.base.widget.ActivityLoadingView
import com.ai.fly.common.permission.PermissionHelper

/**
 * Base of the app's dialog fragments: the layout comes from getLayoutRes, listeners are bound in
 * bindEvents and data is loaded in loadData, after initView.
 */
abstract class BizBaseDialogFragment : BaseDialogFragment() {

    private val permissionHelper by lazy { PermissionHelper() }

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

    /**
     * Asks for the permissions; onGranted runs when all are held, onDenied when one is refused.
     */
    fun requestPermissions(permission: Array<String>, requestCode: Int, onGranted: Runnable?, onDenied: Runnable?) {
        permissionHelper.requestPermissions(this, permission, requestCode, onGranted, onDenied)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val activity = activity ?: return
        permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    protected open fun bindEvents() {}

    protected open fun loadData() {}
}
