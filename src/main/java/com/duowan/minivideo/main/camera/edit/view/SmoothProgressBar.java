/*
 * Circular progress bar that simulates smooth upload progress with chained animators and lets the
 * real outcome cut in. startFirstPhase animates 0 to 85 over 7 s, and its end starts
 * startSecondPhase, which creeps from 85 to 90 over 15 s and then marks the bar complete. The
 * public int mState is the only link between callers and the running animators: error() and
 * markFinish() set it, and each update tick of a phase animator checks it, cancels itself and
 * hands off to onError or onFinish. onFinish runs animateToFinish, which climbs from the current
 * value to 100 in 2 s, hides the bar and notifies the FinishListener. setTextView must be called
 * before init, error or any phase starts, since those write into that TextView.
 */
package com.duowan.minivideo.main.camera.edit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bi.baseui.widget.CircleProgressBar;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

public class SmoothProgressBar extends CircleProgressBar {

    /**
     * Phase lengths in milliseconds: first 0→85, second 85→90, and the final run to 100.
     */
    private int firstDuration = 7000;
    private int secondDuration = 15000;
    private int thirdDuration = 2000;

    private ArrayList<Float> values = new ArrayList<>();

    /**
     * Shows the progress as "N%" text; it is set by setTextView and hidden or shown together with
     * the bar.
     */
    private TextView progressText;

    private String toastText;

    /**
     * Must be set through setLister before a finish animation ends, because its end handler calls
     * it.
     */
    private FinishListener finishListener;

    public SmoothProgressBar(Context context) {
        super(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toastText = getResources().getString(R.string.publish_process_toast) + "...";
    }

    /**
     * Keeps the percentage text in step with the bar; before setTextView is called, only the bar
     * changes.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (progressText != null) {
            progressText.setVisibility(visibility);
        }
    }

    private boolean isError() {
        return mState == -1;
    }

    public boolean isComplete() {
        return mState == 2;
    }

    private boolean isFinish() {
        return mState == 3;
    }

    /**
     * Clears only what is shown; mState stays as the caller left it, which is -1 when this is
     * reached through error().
     */
    public void onError() {
        MLog.debug("SmoothProgressBar", "zzzzz gone");
        setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        progressText.setText("0%");
    }

    /**
     * Forces the finish state and starts the final climb from whatever progress is currently
     * shown.
     */
    public void onFinish() {
        mState = 3;
        animateToFinish();
    }

    public void setTextView(TextView textView) {
        this.progressText = textView;
    }

    /**
     * -1 error, 0 idle, 1 a phase is running, 2 the second phase ran out with no result, 3 finish
     * requested. Phase animators read it on every tick.
     */
    public int mState = 0;

    public int mReserved = 0;

    /**
     * Records the finish first; in state 1 the running phase animator sees 3 on its next tick,
     * cancels and calls onFinish. Example: at 87% in the second phase, the final animation then
     * runs from 87 to 100 over 2000 ms.
     */
    public void markFinish() {
        // once the slow phase has ended no animator is left to pick up the finish state
        boolean complete = isComplete();
        mState = 3;
        if (complete) {
            onFinish();
        }
    }

    /**
     * Marks the bar running and resets it to 0 without starting any animator; TopPublishLayout
     * reaches this through setState just before startFirstPhase.
     */
    public void start() {
        mState = 1;
        setProgress(0);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets only when not already idle, so repeated calls do nothing.
     */
    public void init() {
        if (mState != 0) {
            mState = 0;
            setProgress(0);
            progressText.setText(0 + "%");
        }
    }

    public void setLister(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Sets the flag before hiding so that a running phase animator cancels on its next tick
     * instead of moving the bar.
     */
    public void error() {
        mState = -1;
        onError();
    }

    public void startFirstPhase() {
        mState = 1;
        // ofInt yields whole percentages; the accelerate-decelerate curve makes the bar rise
        // fastest mid-way through the 7 s.
        final ValueAnimator firstAnimator = ValueAnimator.ofInt(0, 85).setDuration(firstDuration);
        firstAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each tick checks the shared state first, so an error or finish set from outside
                // takes effect within one frame.
                if (isError()) {
                    MLog.debug("SmoothProgressBar", "zzzzz first error");
                    firstAnimator.cancel();
                    onError();
                    return;
                }
                if (isFinish()) {
                    MLog.debug("SmoothProgressBar", "zzzzz first finish");
                    firstAnimator.cancel();
                    onFinish();
                    return;
                }
                Integer value = (Integer) firstAnimator.getAnimatedValue();
                setProgress(value);

                progressText.setText(String.valueOf(getProgress()) + "%");
            }
        });
        firstAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MLog.debug("SmoothProgressBar", "zzzzz first onAnimationEnd");
                // cancel() also ends the animator, so this handler runs after a cancel too;
                // without this check a cancelled first phase would still start the second.
                if (isError() || isFinish()) {
                    return;
                }
                startSecondPhase();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        firstAnimator.start();
    }

    public void startSecondPhase() {
        mState = 1;
        // A slow linear crawl: 5 points over 15000 ms, about one point every 3 seconds.
        ValueAnimator secondAnimator = ValueAnimator.ofInt(85, 90).setDuration(secondDuration);
        secondAnimator.setInterpolator(new LinearInterpolator());
        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isError()) {
                    MLog.debug("SmoothProgressBar", "zzzzz second error");
                    secondAnimator.cancel();
                    onError();
                    return;
                }
                if (isFinish()) {
                    MLog.debug("SmoothProgressBar", "zzzzz second finish");
                    secondAnimator.cancel();
                    onFinish();
                    return;
                }
                Integer value = (Integer) secondAnimator.getAnimatedValue();
                setProgress(value);
                progressText.setText(String.valueOf(getProgress()) + "%");
            }
        });
        secondAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same guard as in the first phase: the end that follows a cancel caused by an
                // error or finish must not overwrite mState with 2.
                if (isError() || isFinish()) {
                    return;
                }
                MLog.debug("SmoothProgressBar", "zzzzz second onAnimationEnd");
                // No animator runs after this point, which is why markFinish calls onFinish itself
                // when it sees state 2.
                mState = 2;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        secondAnimator.start();
    }

    public void animateToFinish() {
        // Starts from the progress currently shown; from 90 it covers the last 10 points in 2000
        // ms, speeding up toward the end.
        final ValueAnimator finishAnimator = ValueAnimator.ofInt(getProgress(), 100).setDuration(thirdDuration);
        finishAnimator.setInterpolator(new AccelerateInterpolator());
        finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) finishAnimator.getAnimatedValue();
                setProgress(value);
                progressText.setText(String.valueOf(getProgress()) + "%");
            }
        });
        finishAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MLog.debug("SmoothProgressBar", "zzzzz third onAnimationEnd");
                // Resets the bar for the next post before notifying, so the listener always sees a
                // hidden bar at zero.
                setVisibility(View.GONE);
                setProgress(0);
                progressText.setText("0%");
                finishListener.onFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        finishAnimator.start();
    }

    public interface FinishListener {
        void onFinished();
    }
}
