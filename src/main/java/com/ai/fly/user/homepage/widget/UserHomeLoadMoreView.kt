/*
 * Gives the adapter library's LoadMoreView the footer layout and the ids of its loading, load-end
 * and load-failed views.
 */
package com.ai.fly.user.homepage.widget

import com.ai.fly.user.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

class UserHomeLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.user_home_load_more
    }

    override fun getLoadingViewId(): Int {
        return R.id.loadMoreLl
    }

    override fun getLoadEndViewId(): Int {
        return R.id.LoadEndFl
    }

    override fun getLoadFailViewId(): Int {
        return R.id.loadFailFl
    }

}
