/*
 * Turns raw touches on this RelativeLayout into three gestures. When a down lands within the
 * double-tap timeout of the previous down, a heart ImageView is added at the touch point, one
 * combined AnimatorSet plays on it and removes it at the end, and `onLike` is called. Single taps
 * and long presses arrive later through a main-looper Handler. Message 1, posted on every down,
 * fires `onLongPress` after the long-press timeout unless an up, another action or a move past the
 * touch slop removes it. Message 0, posted on some ups, fires `onSingleTap` after the double-tap
 * timeout unless the next down removes it first. `tapTimes` keeps the times of the last two downs.
 */
package com.duowan.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;

import java.util.Random;

/**
 * <pre>
 * 双击时在触点处播放点赞动画，单击和长按通过监听回调
 *
 * 动画属性
 * ---------------------------------------------------------------
 * |	动画					开始值 -> 结束值		时间长度 	延迟		|
 * | 缩放 X Y	1.5 -> 0.9			100ms	   0ms		|
 * | 旋转		随机角度				0ms		   0ms		|
 * | 透明		0 -> 1				100ms	   0ms		|
 * | 缩放 X Y	0.9 -> 1.0			50ms	   150ms	|
 * | 平移 Y		0 -> -3 * size		800ms	   400ms	|
 * | 透明		1 -> 0				300ms	   400ms	|
 * | 缩放 X Y	1.0 -> 2.0			700ms	   400ms	|
 * ---------------------------------------------------------------
 *
 *
 * </pre>
 */
public class LikeAnimator extends RelativeLayout {

    private Context mContext;
    /**
     * Side length in pixels of each heart view; it is also the base for the heart's placement and
     * its upward travel.
     */
    private int size;

    /**
     * One of these five angles is picked at random as the rotation for each heart.
     */
    float[] rotationAngles = new float[]{-30, -20, 0, 20, 30};

    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    /**
     * 存储点击的时刻，以时刻的跨度为判断
     */
    private Long[] tapTimes = new Long[]{0L, 0L};

    // 触摸问题的解决
    private float mLastFocusX;
    private float mLastFocusY;
    private float mDownFocusX;
    private float mDownFocusY;
    /**
     * Compared against the squared move distance, so no square root is needed; for example, a slop
     * of 8 gives 64.
     */
    private int touchSlop;
    private int mTouchSlopSquare;

    /**
     * Set on each down and cleared by an up, another action or a move past the slop. Firing
     * message 1 does not clear it; on that later up, the elapsed-time test is what stops a single
     * tap.
     */
    private boolean longPressPending = false;

    private LikeListener listener;

    /**
     * Message 0 means single tap and message 1 means long press; both are handled on the main
     * looper.
     */
    private Handler mHandler;

    public LikeAnimator(Context context) {
        super(context);
        init(context);
    }

    public LikeAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeAnimator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // 120 dp in pixels; for example, at density 3 this is 360.
        size = DimenConverter.dip2px(context, 120);
        mHandler = new AnimatorHandler(Looper.getMainLooper());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
    }

    public void setListener(LikeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // The focal point is the mean of all pointers, leaving out the one that is lifting on
        // ACTION_POINTER_UP. For example, pointers at x 100 and 300 give 200; once one lifts, the
        // other's x is used.
        final boolean pointerUp =
                (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? ev.getActionIndex() : -1;

        // Determine focal point
        float sumX = 0, sumY = 0;
        final int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        final int div = pointerUp ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;

        // DOWN, UP and MOVE are compared against the raw action. Pointer down and up carry index
        // bits, so they reach the final branch and cancel the long press.
        if (action == MotionEvent.ACTION_DOWN) {
            mLastFocusX = focusX;
            mDownFocusX = focusX;
            mLastFocusY = focusY;
            mDownFocusY = focusY;
            // Removing message 0 drops the single tap still pending from the last up, so a second
            // tap inside the double-tap window never reports a single tap. A new long-press
            // message then replaces any old one.
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, longPressTimeout);
            longPressPending = true;

            // Shifts the down times left and stores the current one last; for example, `[0, 1000]`
            // with a down at 1200 becomes `[1000, 1200]`.
            System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
            tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();

            // This is not a double tap when the previous down is older than the timeout. With a
            // timeout of 300 and downs at 1000 and 1200, 1000 < 900 is false, so the heart plays.
            // It returns true only when a listener exists, which keeps the following events
            // coming.
            if (tapTimes[0] < SystemClock.uptimeMillis() - DOUBLE_TAP_TIMEOUT)
                return (listener != null);

            final ImageView likeView = new ImageView(mContext);
            RelativeLayout.LayoutParams params = new LayoutParams(size, size);
            // Centres the heart horizontally on the touch and puts its bottom edge at the touch
            // point. For x 500, y 800 and size 360, this gives left 320 and top 440.
            params.leftMargin = (int) ev.getX() - (size / 2);
            params.topMargin = (int) ev.getY() - size;
            likeView.setImageDrawable(getResources().getDrawable(R.drawable.home_ico_like_big));
            likeView.setLayoutParams(params);
            addView(likeView);

            AnimatorSet set = new AnimatorSet();
            // Every animator starts together, and their own start delays build the staged
            // timeline. The rotation has duration 0, so it jumps straight to the chosen angle.
            set.play(createPropertyAnimator(likeView, "scaleX", 1.5F, 0.9F, 100, 0))
                    .with(createPropertyAnimator(likeView, "scaleY", 1.5F, 0.9F, 100, 0))
                    .with(createRotationAnimator(likeView, 0, 0, rotationAngles[new Random().nextInt(rotationAngles.length)]))
                    .with(createAlphaAnimator(likeView, 0F, 1F, 100, 0))
                    .with(createPropertyAnimator(likeView, "scaleX", 0.9F, 1F, 50, 150))
                    .with(createPropertyAnimator(likeView, "scaleY", 0.9F, 1F, 50, 150))
                    .with(createTranslationAnimator(likeView, 0, -3 * size, 800, 400))
                    .with(createAlphaAnimator(likeView, 1F, 0F, 300, 400))
                    .with(createPropertyAnimator(likeView, "scaleX", 1F, 2F, 700, 400))
                    .with(createPropertyAnimator(likeView, "scaleY", 1F, 2F, 700, 400));
            set.start();
            // Each double tap makes its own view, so several hearts can animate at once; each one
            // removes only itself when its set ends.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    removeViewInLayout(likeView);
                }
            });
            // With a listener, the double tap is consumed here without calling super. Without one,
            // the code falls through to `super.onTouchEvent`.
            if (listener != null) {
                listener.onLike();
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            mLastFocusX = focusX;
            mDownFocusX = focusX;
            mLastFocusY = focusY;
            mDownFocusY = focusY;

            // 同时还要判断
            // 1：不可以触发长按事件
            if (longPressPending && SystemClock.uptimeMillis() - tapTimes[tapTimes.length - 1] < longPressTimeout
                    // 2：上一次点击不在双击间隔内
                    && tapTimes[0] < (tapTimes[tapTimes.length - 1] - DOUBLE_TAP_TIMEOUT)) {
                // Posts a single tap only when three things hold: the long press is still pending,
                // the press was shorter than the long-press timeout, and the previous down lies
                // outside the double-tap window. With a timeout of 300 and downs at 1000 and 1500,
                // the tap is posted and fires 300 ms later.
                mHandler.sendEmptyMessageDelayed(0, DOUBLE_TAP_TIMEOUT);
            }
            // Runs after the tap check, because the check reads `longPressPending` before this
            // clears it.
            cancelPendingLongPress();
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (longPressPending) {
                // 如果判断的MOVE并保证没有松手
                final int deltaX = (int) (focusX - mDownFocusX);
                final int deltaY = (int) (focusY - mDownFocusY);
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                if (distance > mTouchSlopSquare) {
                    mLastFocusX = focusX;
                    mLastFocusY = focusY;
                    mHandler.removeMessages(0);
                    mHandler.removeMessages(1);
                    // 一旦移动就取消长按
                    longPressPending = false;
                }
            }
        } else {
            // 其他事件取消长按事件
            cancelPendingLongPress();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Removes only message 1; a single tap already posted by an up is left to fire.
     */
    private void cancelPendingLongPress() {
        if (longPressPending) {
            longPressPending = false;
            mHandler.removeMessages(1);
        }
    }

    private class AnimatorHandler extends Handler {
        AnimatorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The tap and long-press messages do nothing when no listener is set; `onLongPress`
            // also takes focus first.
            if (msg.what == 0) {
                if (listener != null) listener.onSingleTap();
            } else if (msg.what == 1) {
                if (listener != null) {
                    requestFocusFromTouch();
                    requestFocus();
                    listener.onLongPress();
                }
            }
        }
    }

    /**
     * The boolean results of `onSingleTap` and `onLongPress` are ignored by the handler.
     */
    public interface LikeListener {
        boolean onSingleTap();

        boolean onLongPress();

        void onLike();
    }

    /**
     * Builds a linear float animator for any named property, with its own start delay and
     * duration, for use inside an AnimatorSet.
     */
    public static ObjectAnimator createPropertyAnimator(final View targetView, final String propertyName, float start,
                                                        float end, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, propertyName, start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator createTranslationAnimator(final View targetView, float start,
                                                           float end, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator createAlphaAnimator(final View targetView, float start,
                                                     float end, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * The varargs values become the rotation keyframes. Given one value, ObjectAnimator reads the
     * start value from the view, so the rotation goes from the current angle to that value. The
     * identity interpolator behaves like a linear one.
     */
    public static ObjectAnimator createRotationAnimator(final View targetView, long duration, long delay, float... alpha) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "rotation", alpha);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setInterpolator(input -> input);
        return animator;
    }
}
