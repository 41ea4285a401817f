/*
 * Custom VideoView that measures itself from a 90dp by 150dp default, taking the parent's size
 * only when it is exact or when the default would not fit.
 */
package com.dorvarex.guestclient.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import com.dorvarex.guestclient.utils.dpToPx

class CVideoView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
	: VideoView(context, attributeSet, defStyle) {

	private val defaultWidth = 90F.dpToPx()

	private val defaultHeight = 150F.dpToPx()

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val measureWidth = resolveSize(MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec),
				defaultWidth)
		val measureHeight = resolveSize(MeasureSpec.getMode(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec),
				defaultHeight)
		setMeasuredDimension(measureWidth, measureHeight)
	}

	/**
	 * EXACTLY returns the given size, and AT_MOST returns the smaller of size and default; with
	 * AT_MOST 200px and a 270px default height the result is 200. Any other mode, such as
	 * UNSPECIFIED, gives the default.
	 */
	private fun resolveSize(mode: Int, size: Int, defaultSize: Int): Int {
		return if (mode == MeasureSpec.EXACTLY || (mode == MeasureSpec.AT_MOST
						&& defaultSize > size)) {
			size
		} else {
			defaultSize
		}
	}
}
