/*
 * Shows and hides a "scroll to top" button over a RecyclerView, using a fade animation, based on
 * scroll direction and distance. A scroll listener sums dy within one direction and only acts once
 * the sum passes the touch slop: scrolling down hides the button, while scrolling up past twice
 * the screen height shows it. The show and hide methods move through a four-state machine, so
 * calls made during a fade are ignored and the click handler is only attached while the button is
 * fully shown. A lifecycle observer cancels the running fade when the owner is destroyed, and
 * clicks jump to the top and log a statistics event.
 */
package com.ai.fly.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.statistics.StatisticsManager;

public class FastScrollUpController {

    /**
     * Allowed moves are HIDE → SHOWING → SHOWN → HIDING → HIDE; showing starts only from HIDE and
     * hiding only from SHOWN.
     */
    private @interface State {
        int HIDE = 0;
        int SHOWING = 1;
        int SHOWN = 2;
        int HIDING = 3;
    }

    /**
     * MATERIAL selects the "Material…" statistics events; any other value selects the "Video…"
     * events.
     */
    public @interface From {
        int MATERIAL = 0;
    }

    private RecyclerView recyclerView;
    private View scrollUpView;

    private ValueAnimator fadeAnimator;
    /**
     * Vertical scroll offset, in pixels, past which scrolling up shows the button; the constructor
     * sets it to twice the screen height.
     */
    private int showThreshold;
    private int touchSlop;
    private int state = State.HIDE;
    private int from;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int lastOffset;
        // Signed sum of dy in the current direction; it is reset to 0 when the direction changes,
        // so small jitters of opposite sign do not add up.
        private int accumulatedDy;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // When scrolling stops above the threshold the button is hidden, which covers
                // flings that end near the top.
                if (recyclerView.computeVerticalScrollOffset() < showThreshold) {
                    hideScrollUp();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy == 0) {
                // A zero-dy callback at offset 0, such as after a jump to the top, hides the
                // button.
                if(recyclerView.computeVerticalScrollOffset() == 0){
                    hideScrollUp();
                }
            } else if (dy > 0) {
                // only care vertical scroll down
                if (accumulatedDy <= 0) {
                    accumulatedDy = 0;
                }

                accumulatedDy += dy;
                // Example with a touch slop of 8 px: dy of +5 then +5 sums to 10, which passes 8,
                // so the second callback hides the button.
                if (Math.abs(accumulatedDy) <= touchSlop) {
                    // scroll down but not exceed threshold will not cause disturb
                    return;
                }
                hideScrollUp();
            } else {
                // only care vertical scroll up
                if (accumulatedDy >= 0) {
                    accumulatedDy = 0;
                }
                accumulatedDy += dy;

                if (Math.abs(accumulatedDy) <= touchSlop) {
                    // scroll up but not exceed threshold will not cause disturb
                    return;
                }
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                // The button is shown only if the offset really decreased since the last upward
                // callback and is still beyond the threshold; nearer the top it is hidden.
                if (lastOffset > verticalOffset) {
                    if (verticalOffset > showThreshold) {
                        showScrollUp();
                    } else {
                        hideScrollUp();
                    }
                }
                // Updated only on upward scrolls that pass the slop, so it holds the offset from
                // the last such callback.
                lastOffset = verticalOffset;
            }
        }
    };


    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
                fadeAnimator = null;
            }
        }
    };

    private View.OnClickListener scrollUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Jumps without animation to the first item; the resulting zero-dy callback at offset
            // 0 hides the button.
            recyclerView.scrollToPosition(0);
            StatisticsManager.getInstance().onEvent(from == From.MATERIAL ? "MaterialScrollUpClick" : "VideoScrollUpClick");
        }
    };

    public FastScrollUpController(LifecycleOwner owner, RecyclerView recyclerView, ImageView scrollUpView, int from) {
        this.recyclerView = recyclerView;
        this.scrollUpView = scrollUpView;
        this.recyclerView.addOnScrollListener(scrollListener);
        owner.getLifecycle().addObserver(lifecycleObserver);
        // The button starts fully transparent and in state HIDE, so the first show fades it in
        // from alpha 0.
        scrollUpView.setAlpha(0);

        // by default only show threshold 2 times screen height
        showThreshold = DisplayUtil.getScreenHeight() * 2;
        // for more sensitively, we use ViewConfiguration's scaledTouchSlop
        touchSlop = ViewConfiguration.get(ComponentRegistry.getApplication()).getScaledTouchSlop();
        this.from = from;
    }

    private void showScrollUp() {
        // Ignores calls while the button is shown or fading, so repeated scroll callbacks start no
        // second animation.
        if (state != State.HIDE) return;
        state = State.SHOWING;
        scrollUpView.setVisibility(View.VISIBLE);

        fadeAnimator = ObjectAnimator.ofFloat(scrollUpView, "alpha", 0, 1);
        fadeAnimator.setDuration(800);
        fadeAnimator.start();
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = State.SHOWN;
                // The click handler is attached only after the fade-in ends, so a half-visible
                // button does not react to taps.
                scrollUpView.setOnClickListener(scrollUpClickListener);
                StatisticsManager.getInstance().onEvent(from == From.MATERIAL ? "MaterialScrollUpShow" : "VideoScrollUpShow");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void hideScrollUp() {
        // Only a fully shown button can start hiding; a call during the fade-in is ignored.
        if (state != State.SHOWN) return;
        state = State.HIDING;
        // Detached before the fade-out, so a fading button no longer jumps the list.
        scrollUpView.setOnClickListener(null);

        fadeAnimator = ObjectAnimator.ofFloat(scrollUpView, "alpha", 1, 0);
        fadeAnimator.setDuration(800);
        fadeAnimator.start();
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = State.HIDE;
                // GONE after the fade lets touches reach the views below, and showScrollUp() makes
                // it VISIBLE again.
                scrollUpView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
