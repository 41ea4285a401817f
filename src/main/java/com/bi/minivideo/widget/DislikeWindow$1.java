package com.bi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DislikeWindow$1 extends AnimatorListenerAdapter {
    DislikeWindow window;

    /**
     * The reveal view becomes visible at zero scale so it grows from nothing. The animated view
     * appears only once the animation ends.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        window.revealView.setVisibility(View.VISIBLE);
        window.revealView.setScaleX(0f);
        window.revealView.setScaleY(0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.animatedView.setVisibility(View.VISIBLE);

    }

}
