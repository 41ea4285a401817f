/*
 * Guide overlay with two hand images that slide horizontally in opposite directions.
 * startAnimation creates both animators on its first call and starts them, and later calls restart
 * the same instances. stopAnimation cancels them, leaving each hand wherever it was when
 * cancelled.
 */
package com.dorvarex.guestclient.live.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.dpToPx

class UserLiveGuideView @JvmOverloads constructor(
	context: Context,
	attributeSet: AttributeSet? = null,
	defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

	companion object

	private var leftHandView: ImageView? = null

	private var rightHandView: ImageView? = null

	private var leftAnimator: ObjectAnimator? = null

	private var rightAnimator: ObjectAnimator? = null

	init {
		initViews()
	}

	private fun initViews() {
		// The layout is inflated without a parent and then added centred with MATCH_PARENT params.
		val rootView = LayoutInflater.from(context).inflate(R.layout.view_user_live_guide, null, false)

		leftHandView = rootView.findViewById(R.id.iv_left_hand)

		rightHandView = rootView.findViewById(R.id.iv_right_hand)

		val layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
		layoutParams.gravity = Gravity.CENTER
		addView(rootView, layoutParams)
	}

	@SuppressLint("ObjectAnimatorBinding")
	fun startAnimation() {
		// The null checks make each animator get built only once, so repeated starts reuse it.
		if (leftAnimator == null) {
			// The left hand moves from 0 to +100dp while the right hand moves to -100dp, mirroring
			// each other.
			leftAnimator = ObjectAnimator.ofFloat(leftHandView, "translationX", 0f, 100f.dpToPx().toFloat())
			leftAnimator?.duration = 1500
			// 10000 repeats of 1.5s give 10001 runs, about 15000s of motion, and RESTART snaps
			// back to 0 at each cycle.
			leftAnimator?.repeatCount = 10000
			leftAnimator?.repeatMode = ObjectAnimator.RESTART
		}
		if (rightAnimator == null) {
			rightAnimator = ObjectAnimator.ofFloat(rightHandView, "translationX", 0f, -100f.dpToPx().toFloat())
			rightAnimator?.duration = 1500
			rightAnimator?.repeatCount = 10000
			rightAnimator?.repeatMode = ObjectAnimator.RESTART
		}
		leftAnimator?.start()
		rightAnimator?.start()
	}

	fun stopAnimation() {
		// Both calls are null-safe, so stopping before any start does nothing.
		leftAnimator?.cancel()
		rightAnimator?.cancel()
	}

}
