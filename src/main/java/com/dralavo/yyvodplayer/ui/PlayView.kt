/*
 * An image view that sets the play icon at construction and again on each refreshState.
 * showPausedState re-sets the icon and makes the view visible; nothing here hides it.
 */
package com.dralavo.yyvodplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dralavo.yyvodplayer.R

/**
 * The play button over a paused video.
 */
class PlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        refreshState()
    }

    fun refreshState() {
        setImageResource(R.drawable.vod_play_icon)
    }

    fun showPausedState() {
        refreshState()
        visibility = View.VISIBLE
    }
}
