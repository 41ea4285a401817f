/*
 * Frame layout whose only behaviour is inflating the live guide layout into itself when it is
 * constructed.
 */
package com.dorvarex.guestclient.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dorvarex.guestclient.R

class LiveGuideView @JvmOverloads constructor(
	context: Context,
	attributeSet: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

	init {
		// Passing this as the root attaches the inflated children directly to the view.
		LayoutInflater.from(context).inflate(R.layout.live_guide_layout, this)
	}

}
