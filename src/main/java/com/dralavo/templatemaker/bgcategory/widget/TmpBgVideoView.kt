/*
 * StandardVodView variant that supplies its own layout and shows startView again whenever playback
 * pauses. It routes clicks so that taps on startView or the texture area report
 * onStartClick(startView), and taps on errorImageView report onErrorViewClick.
 */
package com.dralavo.templatemaker.bgcategory.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dralavo.templatemaker.R
import com.dralavo.yyvodplayer.ui.StandardVodView

/**
 * bg video view
 *
 */
class TmpBgVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): StandardVodView(context,attrs,defStyleAttr) {

    override val layoutId: Int
        get() = R.layout.tmp_bg_video_layout

    override fun onVideoPause() {
        super.onVideoPause()
        startView?.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        if (v == startView) {
            viewAction?.onStartClick(startView)
        } else if (v == errorImageView) {
            viewAction?.onErrorViewClick(errorImageView)
        } else if (v == textureParent) {
            // Tapping the video surface acts like tapping the start button.
            viewAction?.onStartClick(startView)
        }
    }

}
