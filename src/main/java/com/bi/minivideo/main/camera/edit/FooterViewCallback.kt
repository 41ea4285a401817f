/*
 * Shows the music list's load-more footer while a page loads, and hides it again once loading ends
 * or no more items remain.
 */
package com.bi.minivideo.main.camera.edit

import android.view.View
import com.bi.minivideo.widget.xrecyclerview.CustomFooterViewCallBack

class FooterViewCallback : CustomFooterViewCallBack {
    override fun onLoadingMore(yourFooterView: View) {
        yourFooterView.visibility = View.VISIBLE
    }

    override fun onLoadMoreComplete(yourFooterView: View) {
        yourFooterView.visibility = View.GONE
    }

    override fun onSetNoMore(yourFooterView: View, noMore: Boolean) {
        yourFooterView.visibility = View.GONE
    }
}
