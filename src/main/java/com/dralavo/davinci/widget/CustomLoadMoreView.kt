/*
 * Supplies the list library's load-more footer with its layout and with the ids of the views it
 * switches among while loading, after a failure and at the end.
 */
package com.dralavo.davinci.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.dralavo.davinci.R

/**
 * The load-more footer of the editor's horizontal lists.
 */
class CustomLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.de_load_more_view

    override fun getLoadingViewId(): Int = R.id.de_load_more_loading

    override fun getLoadFailViewId(): Int = R.id.de_load_more_fail

    override fun getLoadEndViewId(): Int = R.id.de_load_more_end
}
