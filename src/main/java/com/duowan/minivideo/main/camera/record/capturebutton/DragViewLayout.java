/*
 * Hosts the capture button and turns touches on it into recording callbacks. A ViewDragHelper lets
 * the button be dragged outside click mode and settles it back to its laid-out spot on release.
 * Touches on the button go through onCaptureTouch to a GestureDetector, while touches on the
 * layout go through the drag helper, whose callback decides capture by the current ClickModel. The
 * flags animating, needLayout and dragCaptured are shared by all these paths. setModel,
 * setPresenter and setOnCaptureBtnPressListener should run before touches arrive, because
 * resetCapture and onSingleTapUp use the presenter and listener without null checks.
 */
package com.duowan.minivideo.main.camera.record.capturebutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.presenter.CapturePresenter;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.c;
import com.opensource.svgaplayer.l;
import com.yy.mobile.util.log.MLog;

/**
 * 支持拖动的Layout
 *
 */
public class DragViewLayout extends RelativeLayout {
    private static final String TAG = "DragViewLayout";

    private ViewDragHelper mDragHelper;
    private GestureDetector mGestureDetector;

    /**
     * Drag home position: the button's left and top from the last full layout. onViewReleased
     * settles the button back here, and it is refreshed only while needLayout is true.
     */
    private Point startPoint;

    /**
     * Main-thread handler for the 300 ms delayed play runnables. resetCapture and onViewReleased
     * clear all of its pending messages, so a release within 300 ms means onPlay never fires.
     */
    private Handler mHander = new Handler(Looper.getMainLooper());

    private CapturePresenter presenter;
    /**
     * Set by startPointPress, the long-press onDown and startPlayAnimation, and cleared by
     * stopPointPress and both release paths. onViewCaptured does nothing while it is true, and
     * getCaptureBtnStatus returns it.
     */
    private boolean animating = false;
    /**
     * When false, onLayout skips layout entirely, so the ViewCompat offsets that move the button
     * under the finger are not undone. It is set false when onPlay fires and true again on
     * release.
     */
    private boolean needLayout = true;

    /**
     * Null until setModel is called; tryCaptureView treats any value other than CLICK, null
     * included, like long-press.
     */
    private ClickModel clickModel;
    /**
     * Time in ms of the last accepted tap in click mode. setModel resets it to 0, so the first tap
     * after a mode change passes the 800 ms gap check.
     */
    private long lastClickTime;

    private SVGAImageView captureButton;

    private CaptureButtonListener captureListener;

    /**
     * onTouchEvent returns this value, so the layout keeps consuming a gesture only while the drag
     * helper holds the capture button.
     */
    private boolean dragCaptured = false; // 捕获拖拽状态

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelperCallBack());

        // Left-edge tracking is switched on, but onEdgeTouched ignores edge touches.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        startPoint = new Point();

        mGestureDetector = new GestureDetector(context, gestureListener);
    }

    public void setModel(ClickModel clickModel) {
        this.clickModel = clickModel;
        this.lastClickTime = 0;
    }

    public void setPresenter(CapturePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * onPlay fires 300 ms after a long press starts unless the press is released first.
     * onCaptureReleased fires when a long press ends, and onClick fires for a tap that passes the
     * click-mode gap check.
     */
    public interface CaptureButtonListener {
        void onCaptureReleased();

        void onPlay();

        void onClick();
    }

    public void setOnCaptureBtnPressListener(CaptureButtonListener listener) {
        this.captureListener = listener;
    }

    public CaptureButtonListener getCaptureBtnCallback() {
        return this.captureListener;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started by settleCapturedViewAt in onViewReleased; invalidating asks
        // for another frame until the button reaches startPoint.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the drag helper decides to capture, the gesture is taken from the children. The log
        // reads captureButton, so this needs onFinishInflate to have run.
        boolean b = mDragHelper.shouldInterceptTouchEvent(ev);
        MLog.info(TAG, "ViewDragHelperCallBack onInterceptTouchEvent [shouldInterceptTouchEvent:%b][capEnable:%b]", b, captureButton.isEnabled());
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.info(TAG, "ViewDragHelperCallBack onTouchEvent");
        mDragHelper.processTouchEvent(event);
        return dragCaptured;
    }

    /**
     * The layout XML must contain the capture button and both masks. The mask listeners only log
     * and return false, so their touches continue to the views' normal handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        captureButton = findViewById(R.id.button_capture_video);
        captureButton.setOnTouchListener(this::onCaptureTouch);

        findViewById(R.id.button_capture_video_mask_left).setOnTouchListener(this::onLeftMaskTouch);
        findViewById(R.id.button_capture_video_mask_right).setOnTouchListener(this::onRightMaskTouch);
    }

    private boolean onCaptureTouch(View v, MotionEvent event) {
        MLog.info(TAG, "captureButton onTouch " + event.getAction());

        // A CANCEL while the helper is dragging is left to onViewReleased; only an idle-state
        // CANCEL ends the long press here.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
                && MotionEvent.ACTION_CANCEL == event.getAction()) { // 处于空闲状态，MotionEvent.ACTION_CANCEL被分发
            if (ClickModel.LONGPRESS == clickModel) {
                resetCapture();
            }
        }

        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (ClickModel.LONGPRESS == clickModel) {
                resetCapture();
            }
        }
        // Every event, including those that triggered resetCapture, still reaches the gesture
        // detector. Because onDown returns false, the DOWN is reported as unhandled.
        return mGestureDetector.onTouchEvent(event);
    }

    private static boolean onLeftMaskTouch(View v, MotionEvent event) {
        MLog.info(TAG, "captureButton mask left onTouch " + event.getAction());
        return false;
    }

    private static boolean onRightMaskTouch(View v, MotionEvent event) {
        MLog.info(TAG, "captureButton mask right onTouch " + event.getAction());
        return false;
    }

    /**
     * Long-press teardown for releases seen by onCaptureTouch. It follows the same steps as
     * onViewReleased, but without the settle: it plays the release animation, clears animating,
     * sets presenter status 7, notifies the listener and allows layout again.
     */
    private void resetCapture() {
        // Drops every pending runnable, including a delayed onPlay that has not fired yet.
        mHander.removeCallbacksAndMessages(null);
        captureButton.aZG();
        captureButton.setCallback(null);
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Backward);
        captureButton.a(new l(34, 6), true);

        MLog.info(TAG, "captureButton onTouch animation end");
        animating = false;

        presenter.setCaptureStatus(7);
        captureListener.onCaptureReleased();
        MLog.info(TAG, "set mPresenter capture value " + presenter.getCaptureStatus());
        MLog.info(TAG, "user finger leave touch");

        needLayout = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // While recording, skipping super keeps a layout pass from overwriting the offsets that
        // place the button under the finger.
        if (!needLayout) {
            MLog.info(TAG, "onLayout don't needLayout");
            return;
        }

        super.onLayout(changed, left, top, right, bottom);

        // Recorded only after a full layout, so startPoint always holds the button's laid-out
        // position, never a dragged one.
        startPoint.x = captureButton.getLeft();
        startPoint.y = captureButton.getTop();
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            MLog.info(TAG, "onGestureListener  onDown " + clickModel);
            // Shifts the button by raw touch position minus its left minus half its width
            // (vertically, the same with top and height). For example, raw X 600, left 480 and
            // width 120 give an offset of +60.
            if (ClickModel.LONGPRESS == clickModel) {
                startLongPress();
                animating = true;
                ViewCompat.offsetLeftAndRight(captureButton, (int) (e.getRawX() - captureButton.getLeft() - captureButton.getMeasuredWidth() / 2));
                ViewCompat.offsetTopAndBottom(captureButton, (int) (e.getRawY() - captureButton.getTop() - captureButton.getMeasuredHeight() / 2));
                // The same offset is reapplied, restoring it if a layout pass ran while needLayout
                // was still true; only then is layout frozen and onPlay fired. A release before
                // the 300 ms clears this runnable.
                mHander.postDelayed(() -> {
                    ViewCompat.offsetLeftAndRight(captureButton, (int) (e.getRawX() - captureButton.getLeft() - captureButton.getMeasuredWidth() / 2));
                    ViewCompat.offsetTopAndBottom(captureButton, (int) (e.getRawY() - captureButton.getTop() - captureButton.getMeasuredHeight() / 2));
                    needLayout = false;
                    captureListener.onPlay();
                    MLog.info(TAG, "onPlay");
                }, 300);
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            MLog.info(TAG, "onGestureListener onShowPress " + clickModel);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            MLog.info(TAG, "onGestureListener onSingleTapUp " + clickModel + " captureStatus " + presenter.getCaptureStatus());
            long currentLastClick = lastClickTime;
            long delayTime = System.currentTimeMillis() - lastClickTime;
            MLog.info(TAG, "onGestureListener delayTime " + delayTime + " -  currentLastClick " + currentLastClick + " = " + delayTime);

            // Accepts a tap only after a gap of more than 800 ms since the last accepted one. With
            // the last tap at 9,500 ms, a tap at 10,000 (gap 500) is dropped, and one at 10,900
            // passes and becomes the new lastClickTime. In long-press mode a tap only shows the
            // hint toast.
            if (ClickModel.CLICK == clickModel && delayTime > 800) {
                lastClickTime = System.currentTimeMillis();
                captureListener.onClick();
                MLog.info(TAG, "click capture");
            } else if (ClickModel.LONGPRESS == clickModel) {
                ToastUtils.showToast(getContext().getString(R.string.click_long_press_tips));
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MLog.info(TAG, "onGestureListener onScroll ");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            MLog.info(TAG, "onGestureListener onLongPress " + e.getAction());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MLog.info(TAG, "onGestureListener onFling ");
            return false;
        }
    };

    /**
     * Attached by startPointPress and startLongPress, and removed by stopPointPress, stopLongPress
     * and both release paths. Its int-taking override switches the button to unlimited loops with
     * a new l value when that int is 11 or 41.
     */
    private c svgaCallback = new c() {
        @Override
        public void LL() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void a(int i, double v) {
            if (i == 11) {
                captureButton.aZG();
                captureButton.setLoops(Integer.MAX_VALUE);
                captureButton.a(new l(12, 22), false);
            }
            if (i == 41) {
                captureButton.aZG();
                captureButton.setLoops(Integer.MAX_VALUE);
                captureButton.a(new l(42, 19), false);
            }
        }

        @Override
        public void onFinished() {
        }
    };

    /**
     * Lets the helper grab only the capture button, and never in click mode.
     */
    public class ViewDragHelperCallBack extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (clickModel == ClickModel.CLICK) {
                // Storing the result in dragCaptured lets onTouchEvent stop consuming once click
                // mode refuses a capture.
                return dragCaptured = false;
            } else {
                return dragCaptured = captureButton == child;
            }
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range for the button lets the helper intercept drags that start over it,
            // even though the button has its own touch listener.
            return (child == captureButton) ? child.getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return (child == captureButton) ? child.getHeight() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The proposed position is returned unchanged, so drags are not bounded, even by this
            // layout's edges.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            MLog.info(TAG, "ViewDragHelperCallBack onViewCaptured [hasAnimation:%b][enable:%b]", animating, capturedChild.isEnabled());
            // Returns early while a press is already animating, so a press started elsewhere is
            // not restarted. Otherwise, in long-press mode with a presenter, it schedules
            // startPlayAnimation after 300 ms, and a release before then cancels it.
            if (animating) {
                return;
            }
            startLongPress();
            if (presenter != null && ClickModel.LONGPRESS == clickModel) {
                startLongPress();
                mHander.postDelayed(this::startPlayAnimation, 300);
            }
        }

        /**
         * Runs once the 300 ms hold has passed. It freezes layout so the dragged position survives
         * later layout requests, then tells the listener to start.
         */
        private void startPlayAnimation() {
            animating = true;
            needLayout = false;
            captureListener.onPlay();
            MLog.info(TAG, "onPlay");
        }

        /**
         * 如果手指释放时capturedChild处于正在拖拽中的状态,直接还原到初始位置
         *
         * @param releasedChild 释放的childView
         * @param xvel          x方向移动的速度
         * @param yvel          y方向移动的速度
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            MLog.info(TAG, "ViewDragHelperCallBack onViewReleased");
            if (releasedChild == captureButton) {
                // computeScroll carries this settle frame by frame back to the stored home
                // position.
                mDragHelper.settleCapturedViewAt(startPoint.x, startPoint.y);

                mHander.removeCallbacksAndMessages(null);
                captureButton.aZG();
                captureButton.setCallback(null);
                captureButton.setLoops(1);
                captureButton.setFillMode(SVGAImageView.FillMode.Backward);
                captureButton.a(new l(34, 6), true);

                MLog.info(TAG, "ViewDragHelperCallBack animation end");
                if (presenter != null) {
                    animating = false;
                    presenter.setCaptureStatus(7);
                    MLog.info(TAG, "set mPresenter capture value " + presenter.getCaptureStatus());
                }

                if (captureListener != null) {
                    captureListener.onCaptureReleased();
                }

                MLog.info(TAG, "ViewDragHelperCallBack onViewReleased onLongPressUp");
                invalidate();

                // Resetting these flags makes onTouchEvent stop consuming and lets onLayout
                // refresh startPoint again.
                dragCaptured = false;
                needLayout = true;
            }
        }
    }

    public boolean getCaptureBtnStatus() {
        return animating;
    }

    public void ensureStartPointPress(boolean isStart) {
        MLog.info(TAG, "ensureStartPointPressAnimation " + clickModel + " - " + animating + " recordStart " + isStart);
        // Guarded so that repeated calls do not restart a running press animation. isStart only
        // appears in the log; ensureStopPointPress follows the same pattern for stopping.
        if (clickModel == ClickModel.CLICK && !animating) {
            startPointPress();
        }
    }

    public void ensureStopPointPress(boolean isStop) {
        MLog.info(TAG, "ensureStopPointPressAnimation " + clickModel + " - " + animating + " recordStop " + isStop);
        if (clickModel == ClickModel.CLICK && animating) {
            stopPointPress();
        }
    }

    public void startPointPress() {
        MLog.info(TAG, "[captureButton] startPointPress!");
        // Unlike the long-press starters, this sets animating itself, so ensureStopPointPress can
        // later see that a click-mode press is running.
        animating = true;
        captureButton.aZG();
        captureButton.setLoops(1);
        captureButton.setCallback(svgaCallback);
        captureButton.setFillMode(SVGAImageView.FillMode.Forward);
        captureButton.a(new l(1, 11), false);
    }

    public void stopPointPress() {
        MLog.info(TAG, "[captureButton] stopPointPress!");
        animating = false;
        captureButton.aZG();
        captureButton.setCallback(null);
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Backward);
        captureButton.a(new l(0, 10), true);
    }

    /**
     * Leaves animating unchanged; onDown and startPlayAnimation set it themselves.
     */
    public void startLongPress() {
        MLog.info(TAG, "[captureButton] startLongPress!");
        captureButton.aZG();
        captureButton.setCallback(svgaCallback);
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Forward);
        captureButton.a(new l(35, 7), false);
    }

    /**
     * Same animation teardown as resetCapture and onViewReleased, but animating, the presenter and
     * the listener are left unchanged.
     */
    public void stopLongPress() {
        MLog.info(TAG, "[captureButton] stopLongPress!");
        captureButton.aZG();
        captureButton.setCallback(null);
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Backward);
        captureButton.a(new l(34, 6), true);
    }

    /**
     * This method and startPointToLongPress leave both the callback and animating unchanged, so
     * whatever callback was attached before stays attached.
     */
    public void startLongPressToPoint() {
        MLog.info(TAG, "[captureButton] startLongPressToPoint!");
        captureButton.aZG();
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Forward);
        captureButton.a(new l(61, + 15), false);
    }

    public void startPointToLongPress() {
        MLog.info(TAG, "[captureButton] startPointToLongPress!");
        captureButton.aZG();
        captureButton.setLoops(1);
        captureButton.setFillMode(SVGAImageView.FillMode.Backward);
        captureButton.a(new l(61, 15), true);
    }
}
