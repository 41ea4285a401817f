/*
 * Empty-state view for the homepage tabs. Each constructor inflates its layout into this view.
 * showEmptyState picks the tip text, and whether the go button shows, from the tab type and
 * whether an action is offered. It also stores that type so the button's listener can report it.
 */
package com.ai.fly.user.homepage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ai.fly.user.R
import kotlinx.android.synthetic.main.user_homepage_empty_layout.view.*

class UserHomepageEmptyLayout : RelativeLayout {

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun interface OnHomepageGoClickListener {
        fun onClick(tab: Int)
    }

    // Stays -1 until showEmptyState runs, and is then passed to the go-button listener.
    private var emptyType = -1

    fun initView() {
        View.inflate(context, R.layout.user_homepage_empty_layout, this)
    }

    fun showEmptyState(type: Int, hasAction: Boolean) {
        emptyType = type
        when (type) {
            0, 1 -> {
                mEmptyTipsTv.setText(R.string.user_homepage_video_empty_tips)
                // For types 0 and 1 without an action, the tip is overwritten with the no-content
                // text and the button is hidden.
                if (hasAction) {
                    mEmptyBtnGo.visibility = View.VISIBLE
                } else {
                    mEmptyTipsTv.setText(R.string.user_homepage_no_content)
                    mEmptyBtnGo.visibility = View.GONE
                }
            }
            // Type 2 never shows the button. Any other type only updates emptyType and leaves the
            // views unchanged.
            2 -> {
                mEmptyBtnGo.visibility = View.GONE
                if (hasAction) {
                    mEmptyTipsTv.setText(R.string.user_homepage_favor_video_empty_tips)
                } else {
                    mEmptyTipsTv.setText(R.string.user_homepage_no_content)
                }
            }
        }
    }

    fun setOnBtnGoClickListener(clickListener: OnHomepageGoClickListener) {
        mEmptyBtnGo.setOnClickListener {
            // emptyType is read when the click happens, so a later showEmptyState call changes the
            // reported tab.
            clickListener.onClick(emptyType)
        }
    }
}
