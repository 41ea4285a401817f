/*
 * A custom layout that inflates view_page_browser into itself and wraps its photo and play-button
 * image views, so callers can load a URL through GlideUtils, show or hide the button, and handle
 * its clicks.
 */
package com.dorvarex.callme.personal.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.personal.R

class PageBrowserView : ConstraintLayout {
    var imageView: ImageView
    var playButton: ImageView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs once for whichever constructor is used, because the two-argument one delegates to the
     * three-argument one, and both non-null fields must be assigned here.
     */
    init {
        inflate(context, R.layout.view_page_browser, this)
        imageView = findViewById(R.id.page_photo_iv)
        playButton = findViewById(R.id.page_paly_video_iv)
    }

    fun setPlayVisibility(visibility:Int) {
        playButton.visibility = visibility
    }

    fun setUrl(url: String) {
        GlideUtils.loadImage(imageView, url)
    }

    fun setOnClikListioner(callback : OnClickListener) {
        playButton.setOnClickListener(callback)
    }
}
