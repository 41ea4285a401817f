/*
 * Popup window with two views shown by a reveal animation. RevealAnimatorListener makes revealView
 * visible at zero scale when the animation starts and shows animatedView when it ends, so its
 * window field must be set first.
 */
package com.bi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.PopupWindow;

public class DislikeWindow extends PopupWindow {

    View revealView;
    View animatedView;

    public interface OnDislikeListener {
        void onClickDislike();
    }

    static class RevealAnimatorListener extends AnimatorListenerAdapter {
        DislikeWindow window;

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
}
