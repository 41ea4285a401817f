/*
 * Floats small light images upward from near the bottom of the layout. startBubbles starts an
 * RxJava timer that first fires after 3 s, then every 300 ms, on the main thread. Each tick may
 * add one ImageView with a random image, size, start x, drift, tilt and duration, driven by an
 * AnimatorSet that removes the view when it ends or is cancelled. Running sets are tracked so
 * clear can cancel them, and disposing the timer (by a new startBubbles, clear or detach) also
 * resets the view through doFinally.
 */
package com.duowan.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BubbleView extends RelativeLayout {

    /**
     * Half of 32 dp in pixels; each bubble starts with its bottom edge this far above the layout's
     * bottom.
     */
    private int bottomPadding;

    /**
     * Sets still running; each one removes itself in its end or cancel listener.
     */
    private List<Animator> animators = new ArrayList<>();

    /**
     * Timer of the latest startBubbles, captured in doOnSubscribe because the subscribe result is
     * dropped.
     */
    private Disposable disposable;

    private static Interpolator interpolator = new LinearInterpolator();

    private static final int[] lightResIds = new int[]{
            R.drawable.light01,
            R.drawable.light02,
            R.drawable.light03,
            R.drawable.light04,
            R.drawable.light05,
            R.drawable.light06,
            R.drawable.light07
    };

    public BubbleView(Context context) {
        super(context);
        init(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        bottomPadding = DimenConverter.dip2px(context, 32) / 2;
    }

    @SuppressLint("CheckResult")
    public void startBubbles(final int threshold) {
        dispose();
        Observable.interval(3000, 300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> saveDisposable(d))
                .doFinally(() -> resetView())
                .subscribe(tick -> onTick(threshold, tick));
    }

    private void saveDisposable(Disposable d) throws Exception {
        disposable = d;
    }

    private void resetView() throws Exception {
        clearAnimation();
        animators.clear();
        removeAllViews();
        MLog.info("BubbleView", "animation dispose.");
    }

    private void onTick(int threshold, Long tick) throws Exception {
        // tick counts up from 0, so tick % 10 cycles 0..9 and a bubble appears on threshold+1 of
        // every 10 ticks. With threshold 3, ticks 0-3, 10-13 and so on add one while 4-9 do not; 9
        // or more adds on every tick, and a negative value never adds.
        if (threshold >= tick % 10) {
            addBubble(getWidth(), getHeight());
        }
    }

    private int getRandomSize() {
        // Diameter from 12 dp up to just under 29 dp, in pixels.
        return DimenConverter.dip2px(getContext(), (float)(Math.random() * 17 + 12));
    }

    private void addBubble(final int width, final int height) {
        // X方向左右晃动的差距范围（单边）, 单位dp
        final int floatXDiff = 10;
        // Y方向飞行距离
        final int flyDiff = 80;
        // 动画时间范围
        int duration = ((int) (Math.random() * 10)) * 100 + 1000;
        // 气泡size范围，单位dp
        int size = getRandomSize();

        int endY = height - bottomPadding;

        // 气泡起始位置范围, 单位dp
        int left = DimenConverter.dip2px(getContext(), floatXDiff);
        // Start x falls between left and width - size - left, keeping 10 dp clear on each side.
        // Width 1080, size 60 and left 30 give a leftRange of 960 and a margin from 30 to just
        // under 990.
        int leftRange = width - size - 0 - left * 2;
        int leftMargin = (int) (leftRange * Math.random() + left);

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(size, size);
        final ImageView bubble = new ImageView(getContext());
        bubble.setAlpha(0.7f);
        lps.leftMargin = leftMargin;
        bubble.setImageResource(lightResIds[(int)(lightResIds.length * Math.random())]);

        addView(bubble, lps);

        // Fades from 0.7 to 0 over the last tenth; a 1500 ms bubble fades from 1350 to 1500 ms.
        ObjectAnimator visible = ObjectAnimator.ofFloat(bubble, "alpha", 0.7f, 0);
        visible.setDuration((long)(duration * 0.1));
        visible.setStartDelay((long)(duration * 0.9));
        int toBottomY = endY - size;
        // Rises up to 80 dp from its start, clamped so it never goes above the layout's top.
        int toTopY = Math.max(toBottomY - DimenConverter.dip2px(getContext(), flyDiff), 0);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(bubble, "translationY",
                toBottomY, toTopY).setDuration(duration);
        translateY.setInterpolator(interpolator);

        // Drift of up to 10 dp either way, picked in dp and converted to pixels for the end value.
        float fDiff = (float)(Math.random() * floatXDiff * 2 - floatXDiff);
        float fromFloatX = 0.0f;
        float toFloatX = DimenConverter.dip2px(getContext(), fDiff);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(bubble, "translationX", fromFloatX, toFloatX)
        .setDuration(duration);
        translateX.setInterpolator(interpolator);

        int startRotate = 0;
        // Ends tilted between -50 and 49 degrees; the 200 ms delay plus duration - 200 makes it
        // end with the other animators.
        int endRotate = (int) (Math.random() * 100) - 50;
        ObjectAnimator rotate = ObjectAnimator.ofFloat(bubble, "rotation", startRotate, endRotate);
        rotate.setDuration(duration - 200);
        rotate.setInterpolator(interpolator);
        rotate.setStartDelay(200);

        final AnimatorSet celestial = new AnimatorSet();
        celestial.play(translateX).with(translateY).with(rotate).with(visible);
        // End and cancel both remove the view and the set, so a bubble never outlives its
        // animation.
        celestial.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(bubble);
                animators.remove(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeView(bubble);
                animators.remove(animation);
            }
        });
        celestial.start();
        animators.add(celestial);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    public void clear() {
        clearAnimation();
        // Iterates over a copy because cancel fires the listener, which removes entries from
        // animators.
        for (Animator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
        removeAllViews();
        // Disposing the timer also runs resetView through doFinally.
        dispose();
    }

    private void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
