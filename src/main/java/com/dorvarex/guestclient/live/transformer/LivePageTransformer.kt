package com.dorvarex.guestclient.live.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Cards of the live page: the page leaving fades and shrinks a little while the next one slides in.
 */
class LivePageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = Math.abs(position).coerceAtMost(1f)
        page.alpha = 1f - offset * 0.5f
        val scale = 1f - offset * 0.1f
        page.scaleX = scale
        page.scaleY = scale
    }
}
