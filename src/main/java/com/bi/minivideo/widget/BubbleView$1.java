package com.bi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

/**
 * The bubble icon and its animator are removed whether the animation ends or is cancelled, so
 * neither the children nor the list keeps growing.
 */
class BubbleView$1 extends AnimatorListenerAdapter {
    ImageView icon;

    BubbleView parent;

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.removeView(icon);
        parent.animators.remove(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        parent.removeView(icon);
        parent.animators.remove(animation);
    }
}
