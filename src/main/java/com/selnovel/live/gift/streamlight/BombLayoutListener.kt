/*
 * Plays a one-off burst once a view's global layout pass completes: it pulses the scaled view,
 * then launches five clones of the gift icon along curved paths through
 * StreamLightFragment.animateBomb, which draws them into the fragment's bomb container.
 */
package com.selnovel.live.gift.streamlight

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.ViewTreeObserver
import android.widget.ImageView

import tv.athena.util.common.SizeUtils

class BombLayoutListener(view:ImageView, streamLightFragment: StreamLightFragment, imageView: ImageView):ViewTreeObserver.OnGlobalLayoutListener{
    private var fragment:StreamLightFragment = streamLightFragment
    private var iconView:ImageView = imageView
    private var scaledView:ImageView = view


    override fun onGlobalLayout() {
        // Unregisters first so the burst fires once per registration, even though layout passes
        // repeat.
        scaledView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        val animatorSet = AnimatorSet()
        // Scale goes from 1 to 1.5 and back to 1 on both axes together, over 300 ms.
        val animator = ObjectAnimator.ofFloat(scaledView, "scaleX", 1f, 1.5f,1f)
        val animatorY = ObjectAnimator.ofFloat(scaledView, "scaleY", 1f, 1.5f,1f)
        animatorSet.play(animator)?.with(animatorY)
        animatorSet.setDuration(300)
        animatorSet.start()
        //先清除之前所有的view
        fragment.bombContainer?.removeAllViews()

        //将全部的view放置到容器中Rl_Bomb
        fragment.animateBomb( iconView, SizeUtils.dp2px(48f), SizeUtils.dp2px(48f), true,1000)
        fragment.animateBomb( iconView, SizeUtils.dp2px(46f), SizeUtils.dp2px(46f), true,2000)
        fragment.animateBomb( iconView, SizeUtils.dp2px(40f), SizeUtils.dp2px(40f), true,2500)
        // These two use reverse false while the three above use true, so the clones split between
        // both sides; durations from 1000 to 2500 ms stagger their flights.
        fragment.animateBomb( iconView, SizeUtils.dp2px(48f), SizeUtils.dp2px(48f), false,1000)
        fragment.animateBomb( iconView, SizeUtils.dp2px(45f), SizeUtils.dp2px(45f), false,2000)
    }
}
