/*
 * Adapts CommonLoadingView to the loading-view interface for one activity: attachToParent places
 * it over the activity's content, and show or hide toggles it.
 */
package com.ai.fly.base.widget

import android.app.Activity
import com.ai.fly.base.ILoadingView

class ActivityLoadingView(private val activity: Activity) : ILoadingView {

    private val loadingView = CommonLoadingView(activity)

    override val isShowing: Boolean
        get() = loadingView.isShowing()

    override fun attachToParent() {
        loadingView.attachToActivity(activity)
    }

    override fun show() {
        loadingView.show()
    }

    override fun hide() {
        loadingView.hide()
    }
}
