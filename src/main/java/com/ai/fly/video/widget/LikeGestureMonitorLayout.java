/*
 * Turns raw touches on this layout into single-tap, double-tap and long-press callbacks, and plays
 * a floating heart on each double tap. onTouchEvent records down times and schedules delayed
 * messages on a main-thread ClickHandler. Message 1 fires the long press; message 0 fires the
 * single tap once the double-tap window passes with no second down. The listener's long-press
 * result is kept in longPressActive, and the next touch event uses it to freeze or unfreeze the
 * nearest RecyclerView ancestor. HeartAnimator adds temporary heart views to this layout and
 * removes each one when its animation ends.
 */
package com.ai.fly.video.widget;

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
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.video.R;
import com.yy.mobile.util.DimenConverter;

import java.util.Random;

public class LikeGestureMonitorLayout extends RelativeLayout {

    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Down times of the last two presses: index 0 is the previous down and index 1 the latest.
     * Both start at 0, so the first press never counts as a double tap.
     */
    private Long[] clickTimes = new Long[]{0L, 0L};

    /**
     * While set, move events are checked against the touch slop. It is cleared by a far enough
     * move, by up, or by any other action.
     */
    private boolean pendingTap = false; // 是否正在判定中
    /**
     * While true, the parent RecyclerView is kept frozen.
     */
    private boolean longPressActive = false; // 是否已触发长按
    private float downX;
    private float downY;
    /**
     * Square of the scaled touch slop, compared with squared movement so no square root is needed.
     */
    private int touchSlopSquare;

    private HeartAnimator heartAnimator;
    private Handler handler;
    private OnClickLikeListener clickListener;

    private RecyclerView parentRecyclerView = null;

    public LikeGestureMonitorLayout(Context context) {
        super(context);
        init(context);
    }

    public LikeGestureMonitorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeGestureMonitorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // Hearts are 120 dp square, converted to pixels, and are added to this layout itself.
        heartAnimator = new HeartAnimator(context, DimenConverter.dip2px(context,120.0f), this);
        // Running on the main looper keeps listener callbacks and view changes on the UI thread.
        handler = new ClickHandler(Looper.getMainLooper());

        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        touchSlopSquare = touchSlop * touchSlop;
    }

    public void setListener(OnClickLikeListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        // The focal point is the mean of all pointer positions. On a pointer-up the lifting
        // pointer is left out and the divisor drops by one. Example: pointers at x=100 and x=300
        // give 200; if the second one lifts, only 100 counts, divided by 1.
        final boolean isPointerUp = (action&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = isPointerUp ? ev.getActionIndex() : -1;

        final int pCount = ev.getPointerCount();

        float sumX = 0.0f, sumY = 0.0f;

        for (int i = 0; i < pCount; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }

        final int div = isPointerUp ? pCount - 1 : pCount;
        final float currX = sumX / (float) div;
        final float currY = sumY / (float) div;

        // Only down, up and move have cases; every other action, including cancel and multi-touch
        // pointer events, goes to default and cancels the pending long press.
        switch (action){
            case MotionEvent.ACTION_DOWN:{
                downX = currX;
                downY = currY;

                // A new press replaces any pending single tap and long press. The long press then
                // fires unless up, a move past the slop, or another action cancels it first.
                handler.removeMessages(0);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, longPressTimeout);

                pendingTap = true;
                longPressActive = false;

                // Shift the history left and store this press, so index 0 now holds the previous
                // down.
                System.arraycopy(clickTimes,1,clickTimes,0,clickTimes.length-1);
                clickTimes[clickTimes.length-1] = SystemClock.uptimeMillis();

                // Compares down to down: a previous down older than the double-tap window makes
                // this a single press. Example: with a 300 ms window, downs at 1000 and 1200 give
                // 1000 ≥ 900, a double tap. A single press returns early, claiming the gesture
                // only when a listener is set, and skips the parent freeze update.
                if(clickTimes[0] < SystemClock.uptimeMillis() - doubleTapTimeout){
                    return clickListener != null;
                }else{
                    // The heart is placed at the first pointer's coordinates, not the focal point.
                    // Without a listener the heart still plays and the event falls through to
                    // super.
                    heartAnimator.spawnHeart((int)ev.getX(),(int)ev.getY());
                    if (clickListener != null) {
                        clickListener.onDoubleClick();
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:{
                downX = currX;
                downY = currY;

                // A single tap is scheduled only for a short press (up within the long-press
                // timeout of its down) that was not itself the second tap of a double. It fires
                // after the double-tap window, and a further down inside that window removes it.
                if(SystemClock.uptimeMillis() - clickTimes[clickTimes.length-1] < longPressTimeout){
                    if(clickTimes[0] < clickTimes[clickTimes.length - 1] - doubleTapTimeout){
                        handler.sendEmptyMessageDelayed(0,doubleTapTimeout);
                    }
                }
                // Clears the pending long press and longPressActive, so the parent list is
                // unfrozen below.
                cancelPending();
                break;
            }

            case MotionEvent.ACTION_MOVE:{
                if(pendingTap){
                    final int deltaX = (int)(currX-downX);
                    final int deltaY = (int)(currY-downY);
                    int distanceSquare = deltaX * deltaX + deltaY * deltaY;

                    // Example: with a slop of 8 px the limit is 64; moving 6 px on each axis gives
                    // 72, which cancels both the single tap and the long press.
                    if(distanceSquare > touchSlopSquare){
                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        pendingTap = false;
                    }
                }
                break;
            }
            default:
                cancelPending();
        }

        // A long press granted by the handler only sets the flag, so the list freezes at the next
        // touch event that reaches this line.
        setParentScrollable(!longPressActive);

        return super.onTouchEvent(ev);
    }

    private void setParentScrollable(boolean scrollable){
        // The nearest RecyclerView ancestor is found once and cached. Without one, the search
        // repeats on each call and nothing is frozen.
        if(parentRecyclerView == null){
            ViewParent next = getParent();
            while(parentRecyclerView == null && next != null){
                if(next instanceof RecyclerView){
                    parentRecyclerView = (RecyclerView)next;
                    break;
                }
                next = next.getParent();
            }
        }

        if(parentRecyclerView != null){
            // A frozen layout stops the list from scrolling while a long press is active.
            parentRecyclerView.setLayoutFrozen(!scrollable);
        }
    }

    /**
     * Only the long press is removed here; a queued single tap, message 0, stays.
     */
    private void cancelPending(){
        if(pendingTap){
            pendingTap = false;
            handler.removeMessages(1);
        }
        longPressActive = false;
    }


    /**
     * Builds one heart image per call and runs its animators in parallel, each with its own start
     * delay, for a timeline of about 1.2 s.
     */
    public static class HeartAnimator {

        private Context context;
        private int heartSize;
        private ViewGroup container;

        HeartAnimator(Context context, int heartSize, ViewGroup container) {
            this.context = context;
            this.heartSize = heartSize;
            this.container = container;
        }

        /**
         * Tilt in degrees; one is picked at random for each heart.
         */
        float[] angles = new float[]{-30, -20, 0, 20, 30};

        private void spawnHeart(int x, int y) {
            final ImageView heart = new ImageView(context);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(heartSize, heartSize);
            // Centers the heart horizontally on the tap and puts its bottom edge at the tap. The
            // container must accept RelativeLayout parameters, which this layout does.
            layoutParams.leftMargin = x - heartSize/2;
            layoutParams.topMargin = y -  heartSize;
            heart.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favor_heart));
            heart.setLayoutParams(layoutParams);

            container.addView(heart);


            AnimatorSet animatorSet = new AnimatorSet();

            // Timeline: 0–100 ms pop from 1.5x to 0.9x while fading in; instant tilt; 150–200 ms
            // settle to 1x; 400–1200 ms rise by three heart heights; 400–700 ms fade out; 400–1100
            // ms grow to 2x.
            animatorSet.play(animateProperty(heart, "scaleX", 1.5f, 0.9f, 100, 0))
                    .with(animateProperty(heart, "scaleY", 1.5f, 0.9f, 100, 0))
                    .with(animateRotation(heart, 0, 0, angles[new Random().nextInt(angles.length)]))
                    .with(animateAlpha(heart, 0.0f, 1.0f, 100, 0))
                    .with(animateProperty(heart, "scaleX", 0.9f, 1.0f, 50, 150))
                    .with(animateProperty(heart, "scaleY", 0.9f, 1.0f, 50, 150))
                    .with(animateTranslationY(heart, 0, -heartSize * 3, 800, 400))
                    .with(animateAlpha(heart, 1.0f, 0.0f, 300, 400))
                    .with(animateProperty(heart, "scaleX", 1.0f, 2.0f, 700, 400))
                    .with(animateProperty(heart, "scaleY", 1.0f, 2.0f, 700, 400));
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each heart leaves the container once its set ends, so finished hearts do not
                    // accumulate.
                    container.removeViewInLayout(heart);
                }
            });
        }

        private ObjectAnimator animateProperty(View target, String property,
                                               float from, float to, long duration, long delay) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
            animator.setInterpolator(new LinearInterpolator());
            animator.setStartDelay(delay);
            animator.setDuration(duration);
            return animator;
        }

        private ObjectAnimator animateTranslationY(View target,
                                                   float from, float to, long duration, long delay) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", from, to);
            animator.setInterpolator(new LinearInterpolator());
            animator.setStartDelay(delay);
            animator.setDuration(duration);
            return animator;
        }

        private ObjectAnimator animateAlpha(View target,
                                            float from, float to, long duration, long delay) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", from, to);
            animator.setInterpolator(new LinearInterpolator());
            animator.setStartDelay(delay);
            animator.setDuration(duration);
            return animator;
        }

        private ObjectAnimator animateRotation(View view,long duration,long delay,float ... degree){
            // With a single value, ObjectAnimator starts from the property's current value. The
            // zero duration snaps the view straight to the angle.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", degree);
            objectAnimator.setDuration(duration);
            objectAnimator.setStartDelay(delay);
            objectAnimator.setInterpolator(input -> input);
            return objectAnimator;
        }


    }

    /**
     * Message 0 delivers a single tap and message 1 a long press; both are dropped when no
     * listener is set.
     */
    private class ClickHandler extends Handler{

        ClickHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 0){
                if(clickListener != null){
                    clickListener.onSingleClick();
                }
            }else if(msg.what == 1){
                if(clickListener != null){
                    // Takes focus before calling the listener, whose return value decides whether
                    // the parent list freezes.
                    LikeGestureMonitorLayout.this.requestFocusFromTouch();
                    LikeGestureMonitorLayout.this.requestFocus();
                    longPressActive = clickListener.onLongPress();
                }
            }
        }
    }


    /**
     * A true return from onLongPress claims the press and freezes the surrounding list until the
     * gesture ends.
     */
    public interface OnClickLikeListener {
        void onSingleClick();
        void onDoubleClick();
        boolean onLongPress();
    }
}
