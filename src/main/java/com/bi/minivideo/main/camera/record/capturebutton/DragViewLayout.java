/*
 * Hosts the capture button and turns touches on it into short-press, long-press and
 * long-press-release callbacks, and lets the user drag the button during a long press to change
 * camera zoom. Raw button touches go to a GestureDetector, which enableCapture installs. Touches
 * that the layout intercepts go to a ViewDragHelper, whose callback captures only the button. Both
 * paths start a long press 200 ms later on the main-thread handler, which sets
 * recordModel.mCaptureButtonStatus to 1. Release, cancel or fling then passes through
 * resetCaptureButton or onViewReleased, which set it to 2 and return the button to startPoint.
 * While a long press runs, pressAnimating is true and needLayout is false, so onLayout keeps both
 * the dragged position and startPoint.
 */
package com.bi.minivideo.main.camera.record.capturebutton;


import com.duowan.minivideo.main.camera.record.capturebutton.ClickModel;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.yy.mobile.util.log.MLog;

public class DragViewLayout extends RelativeLayout {

    /**
     * The button's laid-out left and top. Release and reset return the button here, and zoom is
     * measured as the share of this y that the button has been dragged upward.
     */
    private Point startPoint;

    private RecordModel recordModel;
    private OnCaptureButtonCallback captureCallback;

    private long lastClickTime;
    /**
     * Set when ViewDragHelper captures the button and cleared on long-press release. onTouchEvent
     * returns it, so the layout keeps the event stream only while a drag is live.
     */
    private boolean dragging = false;

    /**
     * Main-looper handler that carries the delayed long-press start.
     * removeCallbacksAndMessages(null) cancels it, and also drops any other message pending on
     * this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a press or long-press animation runs. It gates ensureStart/StopPressAnimation and
     * stops onViewCaptured from starting a second long press.
     */
    private boolean pressAnimating = false;
    /**
     * False during a long press, so onLayout neither moves children back nor overwrites startPoint
     * while the button is dragged.
     */
    private boolean needLayout = true;

    /**
     * Gate checked first on every touch path; it stays false until enableCapture.
     */
    private boolean touchEnabled = false;

    private CaptureButton captureButton;

    private GestureDetector gestureDetector;

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            MLog.info("DragViewLayout", "onGestureListener  onDown ");
            if (!touchEnabled) {
                return false;
            }

            if (presenter == null) {
                return false;
            }

            // 录制中
            if (presenter.getRecordState()) {
                return false;
            }
            // Schedules the long press 200 ms after the finger lands, unless recording is on. A
            // quicker release cancels it through onSingleTapUp or ACTION_UP. For example, down at
            // 0 ms and up at 150 ms gives a click and no long press.
            handler.postDelayed(this::playLongPress, 200);
            return false;
        }


        // Runs startLongPress (status 1), freezes layout and notifies the callback. It then clears
        // the handler so no other pending run fires.
        private void playLongPress() {
            startLongPress();
            pressAnimating = true;
            needLayout = false;
            DragViewLayout.this.captureCallback.onLongPress();

            handler.removeCallbacksAndMessages(null);
            MLog.info("DragViewLayout", "onPlay");
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!touchEnabled) {
                return false;
            }

            // Status 1 means this finger-up ends a running long press, so no click is reported.
            if (recordModel.mCaptureButtonStatus == 1) {
                return false;
            }
            handler.removeCallbacksAndMessages(null);

            MLog.info("DragViewLayout", " captureStatus " + presenter.getCaptureState());

            // Debounce: a click is reported only if more than 300 ms have passed since the last
            // reported click. Taps at 1000, 1250 and 1400 ms report the first and the third,
            // because lastClickTime stays at 1000 after the skipped tap.
            long currentLastClick = System.currentTimeMillis();
            long delayTime = currentLastClick - lastClickTime;
            MLog.info("DragViewLayout", "onGestureListener delayTime " + delayTime + " -  currentLastClick " + lastClickTime + " = " + delayTime);
            if (delayTime > 300) {
                lastClickTime = System.currentTimeMillis();
                captureCallback.onClick();
                MLog.info("DragViewLayout", "click capture");
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MLog.info("DragViewLayout", "onGestureListener onScroll ");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MLog.info("DragViewLayout", "onGestureListener onFling ");
            // A fling ends any long press at once: the button snaps back and the release is
            // reported.
            resetCaptureButton();
            return false;
        }

    };

    public void enableCapture() {
        touchEnabled = true;
        // Only from here do button touches reach onCaptureTouch and the gesture detector.
        captureButton.setOnTouchListener(this::onCaptureTouch);
    }

    /**
     * ACTION_UP cancels the pending long press. Each event is then passed to the GestureDetector
     * so taps and flings are still recognised.
     */
    private boolean onCaptureTouch(View view, MotionEvent event) {
        MLog.info("DragViewLayout", "captureButton onTouch " + event.getAction());
        if (MotionEvent.ACTION_UP == event.getAction()) {
            handler.removeCallbacksAndMessages(null);
        }

        // CANCEL ends a long press only while ViewDragHelper is idle. When the layout intercepts
        // for a drag, the button receives CANCEL and onViewReleased finishes the press instead.
        if (viewDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE && recordModel != null
                && MotionEvent.ACTION_CANCEL == event.getAction()
                && recordModel.mCaptureButtonStatus == 1) {
            resetCaptureButton();
        }

        if (recordModel != null && MotionEvent.ACTION_UP == event.getAction()
                && recordModel.mCaptureButtonStatus == 1) {
            resetCaptureButton();
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Only clears the click debounce so the next tap reports at once; the argument is not kept.
     */
    public void setModel(ClickModel clickModel) {
        lastClickTime = 0;
    }

    public void setRecordModel(RecordModel model) {
        this.recordModel = model;
    }

    public void setPresenter(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    private RecordPresenter presenter;

    public interface OnCaptureButtonCallback {

        /**
         * 短按
         */
        void onClick();

        /**
         * 长按
         */
        void onLongPress();

        /**
         * 长按松手
         */
        void onLongPressUp();

        /**
         * 按压
         */
        void onTouchDown();
    }

    public void setOnCaptureBtnPressListener(OnCaptureButtonCallback onCaptureBtnPressListener) {
        this.captureCallback = onCaptureBtnPressListener;
    }

    public OnCaptureButtonCallback getCaptureBtnCallback() {
        return this.captureCallback;
    }

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper already exists here because field initializers run before the rest of the
        // constructor body.
        viewDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);

        startPoint = new Point();
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public void computeScroll() {
        // Steps the settle animation begun by settleCapturedViewAt and redraws each frame until
        // the button reaches startPoint.
        if (viewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * Sensitivity 1.0 keeps ViewDragHelper's default touch slop for deciding when a move becomes a
     * drag.
     */
    private ViewDragHelper viewDragHelper = ViewDragHelper.create(this, 1.f, new ViewDragCallback());

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Hands interception to ViewDragHelper; once it sees a drag of the button, the rest of the
        // gesture arrives at onTouchEvent.
        final boolean shouldInterceptTouchEvent = viewDragHelper.shouldInterceptTouchEvent(ev);
        MLog.info("DragViewLayout", "ViewDragHelperCallBack onInterceptTouchEvent [shouldInterceptTouchEvent:%b][capEnable:%b]", shouldInterceptTouchEvent, captureButton.isEnabled());
        return shouldInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.info("DragViewLayout", "ViewDragHelperCallBack onTouchEvent");

        viewDragHelper.processTouchEvent(event);

        // Returning dragging keeps later moves coming here only when the button was captured.
        return dragging;
    }


    /**
     * Allows only the capture button to be dragged. Dragging is refused during recording unless
     * the recording came from a long press, and vertical position during a long press drives zoom.
     */
    public class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            if (!touchEnabled) {
                return false;
            }

            if (captureButton != child) {
                return false;
            }

            if (recordModel == null || presenter == null) {
                return false;
            }

            // 录制中  &&  （不是长按录制）
            if (presenter.getRecordState() && recordModel.mCaptureButtonStatus != 1) {
                return false;
            }

            dragging = captureButton == child;

            return dragging;

        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {

            // Zoom follows the drag only at status 1. Positions pass through unclamped on both
            // axes.
            if (recordModel != null && recordModel.mCaptureButtonStatus == 1) {
                if (child == captureButton) {
                    updateZoomByDrag(top);
                }
            }
            return top;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return left;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // ViewDragHelper checks touch slop only on axes with a non-zero range, so the button
            // gets its own size and other views get 0.
            return captureButton == child ? child.getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return captureButton == child ? child.getHeight() : 0;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);

            MLog.info("DragViewLayout", "ViewDragHelperCallBack onViewCaptured [hasAnimation:%b][enable:%b]", pressAnimating, capturedChild.isEnabled());

            if (!touchEnabled) {
                return;
            }

            // Starts the long-press animation as soon as the button is captured, unless one is
            // already running. pressAnimating and the callback wait for the delayed playLongPress.
            if (capturedChild == captureButton && !pressAnimating) {
                startLongPress();
                handler.removeCallbacksAndMessages(null);

                if (presenter != null) {
                    handler.postDelayed(this::playLongPress, 200);
                }
            }
        }

        /**
         * Unlike the gesture listener's version, it skips startLongPress, which onViewCaptured has
         * already run, and leaves the handler alone.
         */
        private void playLongPress() {
            pressAnimating = true;
            needLayout = false;
            DragViewLayout.this.captureCallback.onLongPress();

            MLog.info("DragViewLayout", "onPlay");
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            MLog.info("DragViewLayout", "ViewDragHelperCallBack onViewReleased");
            if (!touchEnabled) {
                return;
            }

            // Only a release at status 1 ends a long press. Other releases leave the button where
            // it was dropped.
            if (recordModel != null && releasedChild == captureButton && (recordModel.mCaptureButtonStatus == 1)) {
                recordModel.mCaptureButtonStatus = 2;
                // Animates back through computeScroll, whereas resetCaptureButton jumps there
                // directly.
                viewDragHelper.settleCapturedViewAt(startPoint.x, startPoint.y);
                handler.removeCallbacksAndMessages(null);

                captureButton.stopAnimation();
                captureButton.setDrawListener(null);
                captureButton.setLoops(1);
                captureButton.setFillAfter(true);
                captureButton.startAnimation(new LocationRange(35, 13), true);
                MLog.info("DragViewLayout", "ViewDragHelperCallBack animation end");
                if (presenter != null) {
                    pressAnimating = false;
                    presenter.setCaptureState(7);
                    MLog.info("DragViewLayout", "set mPresenter capture value " + presenter.getCaptureState());
                }

                if (captureCallback != null) {
                    captureCallback.onLongPressUp();
                }
                MLog.info("DragViewLayout", "ViewDragHelperCallBack onViewReleased onLongPressUp");
                invalidate();
                dragging = false;
                needLayout = true;
                resetZoom();
            }

        }


        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        captureButton = findViewById(R.id.button_capture_video);


        //左侧配置
        findViewById(R.id.button_capture_video_mask_left).setOnTouchListener(DragViewLayout::onMaskLeftTouch);

        //右侧配置
        findViewById(R.id.button_capture_video_mask_right).setOnTouchListener(DragViewLayout::onMaskRightTouch);
    }

    private static boolean onMaskLeftTouch(View view, MotionEvent event) {
        MLog.info("DragViewLayout", "captureButton mask left onTouch " + event.getAction());
        return false;
    }

    private static boolean onMaskRightTouch(View view, MotionEvent event) {
        MLog.info("DragViewLayout", "captureButton mask right onTouch " + event.getAction());
        return false;
    }

    /**
     * Jumps straight back to startPoint with no settle animation. Needs presenter and
     * captureCallback to be set. mCaptureButtonStatus becomes 2, as in onViewReleased.
     */
    private void resetCaptureButton() {
        if (recordModel != null) {
            recordModel.mCaptureButtonStatus = 2;
        }

        captureButton.setX(startPoint.x);
        captureButton.setY(startPoint.y);

        handler.removeCallbacksAndMessages(null);
        captureButton.stopAnimation();
        captureButton.setDrawListener(null);
        captureButton.setLoops(1);
        captureButton.setFillAfter(true);
        captureButton.startAnimation(new LocationRange(35, 13), true);
        MLog.info("DragViewLayout", "captureButton onTouch animation end");
        pressAnimating = false;
        presenter.setCaptureState(7);
        captureCallback.onLongPressUp();
        resetZoom();
        MLog.info("DragViewLayout", "set mPresenter capture value " + presenter.getCaptureState());
        MLog.info("DragViewLayout", "user finger leave touch");
        needLayout = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipped while needLayout is false, so a relayout during a long press cannot snap the
        // dragged button back or store its dragged spot as startPoint.
        if (!needLayout) {
            MLog.info("DragViewLayout", "onLayout don't needLayout");
            return;
        }
        super.onLayout(changed, l, t, r, b);
        startPoint.x = captureButton.getLeft();
        startPoint.y = captureButton.getTop();
    }

    public boolean getCaptureBtnStatus() {
        return pressAnimating;
    }


    /**
     * isReady is only logged. The early return means repeated calls never restart a running press
     * animation.
     */
    public void ensureStartPressAnimation(boolean isReady) {
        MLog.info("DragViewLayout", "ensureStartPointPressAnimation  - " + pressAnimating + " recordStart " + isReady);
        // 已经开启过动画， 就不需要回调了
        if (pressAnimating) {
            return;
        }
        startPointPress();
    }

    public void ensureStopPressAnimation(boolean isReady) {
        MLog.info("DragViewLayout",  "ensureStopPointPressAnimation  - " + pressAnimating + " recordStop " + isReady);
        // 已经关闭动画了，就不需要回调
        if (!pressAnimating) {
            return;
        }

        stopPointPress();
    }


    /**
     * Plays the start range once without keeping its last frame. frameDrawListener is attached so
     * that key frame 5 hands off to the looping range.
     */
    public void startPointPress() {
        MLog.info("ruijie", "[captureButton] startPointPress!");
        pressAnimating = true;
        captureButton.getCurrentFrame();
        captureButton.stopAnimation();
        captureButton.setLoops(1);
        captureButton.setDrawListener(frameDrawListener);
        captureButton.setFillAfter(false);
        captureButton.startAnimation(new LocationRange(0, 6), false);
    }

    /**
     * Removes the draw listener first so the loop hand-off cannot fire, then plays the range once
     * and keeps its last frame.
     */
    public void stopPointPress() {
        MLog.info("ruijie", "[captureButton] stopPointPress!");
        pressAnimating = false;
        captureButton.stopAnimation();
        captureButton.setDrawListener(null);
        captureButton.setLoops(1);
        captureButton.setFillAfter(true);
        captureButton.startAnimation(new LocationRange(0, 6), true);
    }

    /**
     * Status 1 is what the tap handler, release paths and zoom mapping check for. With no record
     * model nothing happens, not even the animation.
     */
    public void startLongPress() {
        MLog.info("ruijie", "[captureButton] startLongPress!");
        if (recordModel == null) {
            return;
        }
        recordModel.mCaptureButtonStatus = 1;
        captureButton.stopAnimation();
        captureButton.setDrawListener(frameDrawListener);
        captureButton.setLoops(1);
        captureButton.setFillAfter(false);
        captureButton.startAnimation(new LocationRange(41, 7), false);
    }

    public void stopLongPress() {
        MLog.info("ruijie", "[captureButton] stopLongPress!");
        captureButton.stopAnimation();
        captureButton.setDrawListener(null);
        captureButton.setLoops(1);
        captureButton.setFillAfter(true);
        captureButton.startAnimation(new LocationRange(35, 13), true);
    }


    // Switches to the endlessly looping segment once the start segment reaches its key frame
    private CaptureButton.IKeyFrameDrawListener frameDrawListener = (key, isEnd) -> {
        if (key == 5) {
            captureButton.stopAnimation();
            // Loops set to Integer.MAX_VALUE keep the segment repeating until a stop or release
            // path calls stopAnimation.
            captureButton.setLoops(Integer.MAX_VALUE);
            captureButton.startAnimation(new LocationRange(6, 24), false);
        }
        if (key == 47 && !isEnd) {
            captureButton.stopAnimation();
            captureButton.setLoops(Integer.MAX_VALUE);
            captureButton.startAnimation(new LocationRange(48, 24), false);
        }
    };

    private void updateZoomByDrag(int top) {
        if (presenter == null || presenter.getVideoRecord() == null) {
            return;
        }
        // Percent is the share of startPoint.y the button has risen, clamped to 0..1. With
        // startPoint.y 800 and top 600 it is 0.25, so maxZoom 40 gives zoom 10; dragging below the
        // start gives 0.
        float  percent = (float)(startPoint.y - top) / startPoint.y;
        if (percent < 0f) {
            percent = 0f;
        }
        if (percent > 1f) {
            percent = 1f;
        }

        int maxZoom = presenter.getVideoRecord().getMaxZoom();
        // A maxZoom of 0 means the camera cannot zoom, so no zoom is set.
        if (maxZoom == 0) {
            return;
        }
        int zoom = (int)(maxZoom * percent);
        presenter.getVideoRecord().setZoom(zoom);
    }

    /**
     * Called on each long-press release so zoom from dragging does not outlast the press.
     */
    private void resetZoom() {
        if (presenter == null || presenter.getVideoRecord() == null) {
            return;
        }
        presenter.getVideoRecord().setZoom(0);
    }
}
