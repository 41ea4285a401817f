/*
 * A FrameLayout that fills itself with the item_comment layout as soon as it is built, whichever
 * of its three constructors code or an XML inflater calls, and that also holds a settable
 * VideoInfoResp.
 */
package com.duowan.minivideo.main.play.comment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.main.R

/**
 * 评论组件
 */
class CommentListHeaderView : FrameLayout {

    var videoInfoResp: VideoInfoResp? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Passing this as the root attaches the inflated views as children right away.
        LayoutInflater.from(context).inflate(R.layout.item_comment, this)
    }
}
