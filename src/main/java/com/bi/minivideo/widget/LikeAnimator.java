/*
 * Turns raw touch events into single-tap, double-tap and long-press callbacks, and plays an
 * enlarged like icon at the touch point on each double tap. onTouchEvent keeps the last two press
 * times in tapTimes and posts delayed messages to a main-looper handler. Message 1 fires the long
 * press after the long-press timeout, and message 0 fires the single tap after the double-tap
 * timeout. Later events remove these messages when the press becomes a move, a second tap or a
 * cancel. The static factories build the timed animators that the double-tap animation combines.
 */
package com.bi.minivideo.widget;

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

import com.bi.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;

import java.util.Random;

public class LikeAnimator extends RelativeLayout {

    /**
     * Rotation in degrees; each double tap picks one at random for its icon.
     */
    float[] rotationAngles = {-30, -20, 0, 20, 30};
    private Context context;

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

    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private int touchSlop;
    /**
     * Square of the touch slop, so move checks compare squared distances with no square root.
     */
    private int touchSlopSquared;
    /**
     * Created on the main looper in init, so the tap callbacks run on the UI thread.
     */
    private Handler handler;
    private OnClickLikeListener clickListener;
    /**
     * Down times of the previous press (index 0) and the latest press (index 1). Starting at 0
     * makes the first press count as a single tap.
     */
    private Long[] tapTimes = {0L, 0L};
    private boolean tapTracking = false;
    private int bigIconSize;

    private void init(Context context) {
        this.context = context;
        // Side of the double-tap icon, for example 360 px at density 3.0.
        this.bigIconSize = DimenConverter.dip2px(context, 120f);
        handler = new TapHandler(Looper.getMainLooper());
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
    }

    public void setListener(OnClickLikeListener listener) {
        clickListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        // The finger lifting in a pointer-up event is left out of the focus average, and the
        // divisor drops by one to match: with fingers at x 100 and 300 and the second one lifting,
        // focusX is 100.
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

        // Compares the whole action, so a second finger's down, which carries a pointer index,
        // falls to the last branch and ends tap tracking.
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = downX = focusX;
            lastY = downY = focusY;
            // Clearing both messages drops a single tap still pending from the previous press, so
            // a quick second press becomes a double tap instead.
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, longPressTimeout);
            tapTracking = true;

            System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
            tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();

            // Not a double tap when the previous press is older than the double-tap timeout.
            // Returning true whenever a listener is set keeps the rest of this gesture coming to
            // this view.
            if(tapTimes[0] < SystemClock.uptimeMillis() - doubleTapTimeout){
                return clickListener != null;
            } else {
                final ImageView icon = new ImageView(context);
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bigIconSize,bigIconSize);
                // Centres the icon on the touch horizontally and puts its bottom edge at the
                // touch: with a 360 px icon and a touch at (500, 800), the margins are 320 and
                // 440.
                params.leftMargin = (int) ev.getX() - (bigIconSize / 2);
                params.topMargin = (int) ev.getY() - bigIconSize;
                icon.setImageDrawable(getResources().getDrawable(R.drawable.home_ico_like_big));
                icon.setLayoutParams(params);
                this.addView(icon);
                AnimatorSet animatorSet = new AnimatorSet();
                // All animators start together and are staged by delay. The icon pops from 1.5 to
                // 0.9 while fading in over 100 ms, turns at once to the chosen angle, and settles
                // to scale 1 between 150 and 200 ms. From 400 ms it rises by three icon heights,
                // fades out by 700 ms and doubles in size, ending at 1200 ms.
                animatorSet.play(createPropertyAnimator(icon, "scaleX", 1.5f, 0.9f, 100, 0))
                        .with(createPropertyAnimator(icon, "scaleY", 1.5f, 0.9f, 100, 0))

                        .with(createRotationAnimator(icon, 0, 0, rotationAngles[new Random().nextInt(rotationAngles.length)]))
                        .with(createAlphaAnimator(icon, 0, 1, 100, 0))
                        .with(createPropertyAnimator(icon, "scaleX", 0.9f, 1, 50, 150))
                        .with(createPropertyAnimator(icon, "scaleY", 0.9f, 1, 50, 150))
                        .with(createTranslateYAnimator(icon, 0, -3 * bigIconSize, 800, 400))
                        .with(createAlphaAnimator(icon, 1, 0, 300, 400))
                        .with(createPropertyAnimator(icon, "scaleX", 1, 2, 700, 400))
                        .with(createPropertyAnimator(icon, "scaleY", 1, 2, 700, 400));

                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        removeViewInLayout(icon);
                    }
                });
                // With no listener, a double tap shows only the animation, and the event goes on
                // to the superclass.
                if(clickListener != null){
                    clickListener.onDoubleClick();
                    return true;
                }
            }
        } else if (action == MotionEvent.ACTION_UP){
            lastX = downX = focusX;
            lastY = downY = focusY;

            long now = SystemClock.uptimeMillis();
            boolean wasTracking = tapTracking;
            cancelTapTracking();
            // A release before the long-press timeout, with no move past the slop, counts as a tap.
            // A single tap is posted only when the press was not a double tap. A further press
            // within the double-tap timeout removes it again.
            if(wasTracking && (now - tapTimes[tapTimes.length - 1]) < longPressTimeout){
                // With a 500 ms long-press timeout and a 300 ms double-tap timeout, a press at
                // 1000 released at 1100 is a tap. If the previous press was at 600, then 600 < 700
                // holds and a single tap is posted for 1400.
                if (tapTimes[0] < tapTimes[tapTimes.length - 1] - doubleTapTimeout) {
                    // scheduling single tap event.
                    handler.sendEmptyMessageDelayed(0, doubleTapTimeout);
                }
            }

        } else if (action == MotionEvent.ACTION_MOVE){
            if(tapTracking) {
                // Measured from the down point, not from the last move, so slow drifting still
                // adds up; the int casts cut off each delta. With a slop of 8 the limit is 64, and
                // a move of (6, 6) gives 72, which cancels.
                int deltaX = (int) (focusX - downX);
                int deltaY = (int) (focusY - downY);
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                // 手指移动cancel event
                if (distance > touchSlopSquared) {
                    lastX = focusX;
                    lastY = focusY;
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    tapTracking = false;
                }
            }
        } else {
            // Cancel and multi-touch events end tracking, which drops only the pending long press.
            cancelTapTracking();
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Does nothing once tracking has ended, and a single tap already posted is kept.
     */
    private void cancelTapTracking() {
        if(tapTracking){
            tapTracking = false;
            handler.removeMessages(1);
        }
    }

    /**
     * Message 0 is the single tap and message 1 the long press; both do nothing without a
     * listener.
     */
    private class TapHandler extends Handler {

        TapHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){ //点击
                if(clickListener != null){
                    clickListener.onSingleClick();
                }
            } else if(msg.what == 1){ // 长按
                if(clickListener != null) {
                    LikeAnimator.this.requestFocusFromTouch();
                    LikeAnimator.this.requestFocus();
                    clickListener.onLongPress();
                }
            }
        }
    }

    /**
     * Each factory sets the start delay and duration as given, with linear timing.
     */
    public static ObjectAnimator createPropertyAnimator(View view, String propertyName, float start, float end,
                                                         long duration, long delay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, propertyName, start, end);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator createTranslateYAnimator(View view, float start, float end, long duration,
                                                            long delay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator createAlphaAnimator(View view, float start, float end, long duration, long delay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator createRotationAnimator(View view, long duration, long delay, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", values);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(delay);
        // The identity function gives the same linear timing as the other factories.
        objectAnimator.setInterpolator(t -> identityInterpolation(t));
        return objectAnimator;
    }

    private static float identityInterpolation(float a) {
        return a;
    }

    public interface OnClickLikeListener {
        /**
         * Called when a single tap up occurred.
         */
        boolean onSingleClick();

        /**
         * Called when a double tap occurred.
         */
        void onDoubleClick();

        /**
         * Called when a long press occurred.
         */
        boolean onLongPress();
    }
}
