/*
 * A horizontal video timeline that stacks a strip of frame thumbnails, a mask overlay, break and
 * beat marker rows and a thumb, all inflated from one layout. Times map linearly to x across
 * trackWidth, which is derived from the screen width rather than from the laid-out width. Touches
 * and setProgress both go through updateProgress, which moves the thumb, moves an optional arc
 * progress view and notifies the listener. setMax has to come before any time-to-x mapping,
 * because each mapping divides by the maximum.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.R;
import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.utils.ToastUtil;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

public class VideoFrameSeekBar extends FrameLayout {

    /**
     * Number of frame cells across the track. Frame, thumb and mask heights all use trackWidth /
     * FRAME_COUNT.
     */
    static final int FRAME_COUNT = 13;
    private OnProgressChangedListener progressListener;
    @Nullable
    private View lastStartPointView;

    private VideoFrameView frameView;
    private VideoFrameMask maskView;
    private BreakPointView breakPointView;
    private BreakPointView beatPointView;
    private View thumbView;
    private long currentProgress;
    private long maxDuration;
    private int horizontalPadding = dpToPx(10);
    private int verticalPadding = dpToPx(4);
    private int frameVerticalPadding = dpToPx(8);
    private int thumbMargin = dpToPx(6);
    private FrameSeekBarListener frameSeekBarListener;
    private int trackWidth;
    private ArcProgressView arcProgressView;
    private long arcBaseProgress;
    private boolean arcShown;
    private int frameHeight;
    private int thumbHeight;
    /**
     * The bar's position in its window, refreshed on every layout and added to the x of the arc
     * view and the last-start-point view.
     */
    private int[] windowLocation = new int[2];
    private boolean touchEnabled = true;

    public VideoFrameSeekBar(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoFrameSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // Screen width minus 30 dp minus both 10 dp paddings. The same width is used for every
        // time-to-x mapping.
        trackWidth = getViewWidth() - horizontalPadding * 2;
        // The frame row is one cell high plus 8 dp above and below. The thumb is one cell plus 6
        // dp above and below.
        frameHeight = trackWidth / FRAME_COUNT + frameVerticalPadding * 2;
        thumbHeight = trackWidth / FRAME_COUNT + thumbMargin * 2;

        View view = inflate(getContext(), R.layout.layout_frame_seek_bar, this);
        frameView = view.findViewById(R.id.canvas);
        maskView = view.findViewById(R.id.mask);
        breakPointView = view.findViewById(R.id.breakpoint);
        beatPointView = view.findViewById(R.id.beatpoint);
        thumbView = view.findViewById(R.id.thumb);
        setThumbLayoutParams(dpToPx(3));
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event is still consumed while touch is disabled, so it does not reach
                // anything else.
                if (!isTouchEnabled()) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = event.getX();
                    MLog.info("VideoFrameSeekBar", "x:" + x);
                    // Clamps x to the track before mapping it. With padding 20, trackWidth 300 and
                    // max 9000, x = 170 gives (150 / 300) * 9000 = 4500.
                    if (x < horizontalPadding) {
                        x = horizontalPadding;
                    }
                    if (x > getViewWidth() - horizontalPadding) {
                        x = getViewWidth() - horizontalPadding;
                    }
                    long progress = Math.max(0, (long) (((x - horizontalPadding) / trackWidth) * maxDuration));
                    progress = Math.min(maxDuration, progress);
                    updateProgress(progress, true);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The thumb widens to 5 dp while pressed and returns to 3 dp on up or
                        // cancel.
                        setThumbTouch(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setThumbTouch(false);
                    if (frameSeekBarListener != null) {
                        frameSeekBarListener.onTouchUp();
                    }
                }
                return true;
            }
        });
    }

    public void setFrameSeekBarListener(FrameSeekBarListener frameSeekBarListener) {
        this.frameSeekBarListener = frameSeekBarListener;
    }

    public void setArcProgressView(ArcProgressView arcProgressView) {
        this.arcProgressView = arcProgressView;
        updateArcPosition();
    }

    /**
     * Requires setArcProgressView first. The arc then shows the progress made since this call,
     * measured against the given duration.
     */
    public void showArcProgress(long duration) {
        arcShown = true;
        arcProgressView.setMax(duration);
        arcBaseProgress = currentProgress;
    }

    public void hideArcProgress() {
        arcShown = false;
        arcProgressView.setVisibility(GONE);
    }

    private void setThumbLayoutParams(int width) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(width, thumbHeight);
        // The thumb starts thumbMargin above the frame row, which begins frameVerticalPadding
        // down, so it overhangs the frames by 6 dp on each side.
        layoutParams.topMargin = frameVerticalPadding - thumbMargin;
        thumbView.setLayoutParams(layoutParams);
    }

    private void setThumbTouch(boolean touch) {
        if (touch) {
            setThumbLayoutParams(dpToPx(5));
        } else {
            setThumbLayoutParams(dpToPx(3));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to the frame row plus vertical padding, whatever the parent offers.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(frameHeight + verticalPadding * 2, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getLocationInWindow(windowLocation);
        if (arcProgressView != null) {
            updateArcPosition();
        }
    }

    private void updateArcPosition() {
        // The thumb's x already includes the left padding, which arcXForFrame adds back, so it is
        // subtracted here.
        arcProgressView.setX(arcXForFrame(thumbView.getX() - horizontalPadding));
    }

    private float arcXForFrame(float thumbX) {
        // Centers the arc over the thumb. For example, thumbX 100, thumb width 6, arc width 40,
        // padding 20 and window x 0 give 100 + 3 - 20 + 20 = 103.
        return thumbX + (thumbView.getWidth() / 2) - arcProgressView.getWidth() / 2 + horizontalPadding + windowLocation[0];
    }

    public void setFrames(List<String> frames) {
        frameView.setFrameFiles(frames);
    }

    public void setOnSeekBarChangeListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    public void addColorMask(int imageId, long startTime, int endTime, int color, int blendMode) {
        // Pixel offsets are relative to the track start. For example, trackWidth 390, max 10000
        // and startTime 2000 give 78.
        int startX = (int) (trackWidth * (startTime / (float) maxDuration));
        int endX = (int) (trackWidth * (endTime / (float) maxDuration));
        maskView.addColorMask(imageId, startX, endX, color, blendMode);
    }

    public void addBitmapMask(final int imageId, long startTime, int endTime, String resource, final int blendMode) {
        final int startX = (int) (trackWidth * (startTime / (float) maxDuration));
        final int endX = (int) (trackWidth * (endTime / (float) maxDuration));
        // Bitmaps are requested one cell wide at a 9:16 shape, and maskView crops them to squares
        // when drawing.
        int imgWidth = trackWidth / FRAME_COUNT;
        int imgHeight = (int) (imgWidth / 9.0f * 16);
        ImageLoader2.fetchBitmap(getContext(), resource, imgWidth, imgHeight, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // On failure no mask is added. Returning false in either callback leaves Glide's
                // normal handling of the target in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Runs once the image arrives, so the mask appears after the call returns, not
                // during it.
                maskView.addBitmapMask(imageId, startX, endX, resource, blendMode);
                return false;
            }
        });
    }

    public void setLastStartPointPos(long time) {

        if (lastStartPointView == null) {
            return;
        }
        float precent = time / (float) maxDuration;
        int startX = (int) (trackWidth * precent);
        // The time is kept in the view's tag so a later click can seek to it and
        // setLastStartPointView can tell that a point exists.
        lastStartPointView.setTag(R.id.seekbar_start_pos_time, time);
        // Centers the icon on the time's x, shifted by the padding and the bar's window x. The
        // icon stays hidden until showLastStartPoint.
        lastStartPointView.setX(startX - (lastStartPointView.getWidth() / 2) + horizontalPadding + windowLocation[0]);
        MLog.info("VideoFrameSeekBar", "putBitmapMask : " + getProgress()
                + " CurX: " + lastStartPointView.getX() + " StartX: " + startX
                + "  Last Start Time: " + time);
        //隐藏最后一秒开始点icon
        lastStartPointView.setVisibility(GONE);
    }

    public void setLastStartPointView(@NonNull View lastStartPointView) {
        // 最后一秒开始点Icon
        this.lastStartPointView = lastStartPointView;
        // A tag left by an earlier setLastStartPointPos on the same view makes it visible again
        // right away.
        Object tag = this.lastStartPointView.getTag(R.id.seekbar_start_pos_time);
        if (tag != null) {
            this.lastStartPointView.setVisibility(View.VISIBLE);
        }
        this.lastStartPointView.setOnClickListener(this::onLastStartPointClicked);
        MLog.info("VideoFrameSeekBar", "Show Last StartPointView: " + (this.lastStartPointView.getVisibility() == View.VISIBLE));
    }

    private void onLastStartPointClicked(View view) {
        // The tip toast appears only on the first click, because the stored flag then suppresses
        // it on every later click.
        boolean hadShownLastStartPosTips = CommonPref.instance().getBoolean("KEY_HAD_SHOWN_LAST_START_POS_TIPS", false);
        if (!hadShownLastStartPosTips) {
            CommonPref.instance().putBoolean("KEY_HAD_SHOWN_LAST_START_POS_TIPS", true);
            ToastUtil.showToast(R.string.click_last_effect_tips);
        }

        Object tag = lastStartPointView.getTag(R.id.seekbar_start_pos_time);
        if (tag != null) {
            long lastStartPointTime = (long) tag;
            MLog.info("VideoFrameSeekBar", "Click Mark Point : " + getProgress()
                    + " CurX: " + view.getX() + "LastStart : " + lastStartPointTime);
            // The seek is reported as coming from the user, just like a drag.
            updateProgress(lastStartPointTime, true);
        }
    }

    public void clearLastStartPoint() {
        if (lastStartPointView == null) {
            return;
        }
        lastStartPointView.setVisibility(GONE);
        // Clearing the tag stops later clicks from seeking and keeps setLastStartPointView from
        // showing the icon again.
        lastStartPointView.setTag(R.id.seekbar_start_pos_time, null);
        MLog.info("VideoFrameSeekBar", "Clean Last Start Point! ");
    }

    public void setMaskVisible(int key, boolean visible) {
        maskView.setMaskVisible(key, visible);
    }

    public void removeMask(int key) {
        maskView.removeMask(key);
    }

    public void setBeatPointVisibility(int visibility) {
        beatPointView.setVisibility(visibility);
    }

    public void setBeatPoint(List<Integer> beats) {
        beatPointView.setBreakPoints(beats);
        beatPointView.invalidate();
    }

    public void setBeatPointIndicatorDrawable(Drawable drawable) {
        beatPointView.setIndicatorDrawable(drawable);
    }

    public void setBeatPointBackground(Drawable drawable) {
        beatPointView.setBackground(drawable);
    }

    public void setBreakPoint(List<Integer> breakPoints) {
        breakPointView.setBreakPoints(breakPoints);
        breakPointView.invalidate();
    }

    public void setBreakPointIndicatorDrawable(Drawable drawable) {
        breakPointView.setIndicatorDrawable(drawable);
    }

    public void setProgress(long progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(long progress, boolean isFromUser) {
        // The same value is ignored, so listeners hear nothing for repeated positions.
        if (progress == currentProgress) {
            return;
        }
        currentProgress = progress;
        float pos = progress / (float) maxDuration;
        // The thumb is centered on the time, then kept between 0 and trackWidth - 2 dp, so it
        // stays inside the track at both ends.
        int x = Math.round(trackWidth * pos - (thumbView.getMeasuredWidth() / 2.f));
        if (x < 0) {
            x = 0;
        }
        if (x > trackWidth - dpToPx(2)) {
            x = trackWidth - dpToPx(2);
        }
        thumbView.setX(x + horizontalPadding);

        // The arc follows the thumb only between showArcProgress and hideArcProgress. On first
        // becoming visible it gets a layout request posted 100 ms later.
        if (arcProgressView != null && arcShown) {
            arcProgressView.setX(arcXForFrame(x));
            boolean visible = arcProgressView.getVisibility() == View.VISIBLE;
            if (!visible) {
                arcProgressView.postDelayed(this::requestArcLayout, 100);
            }
            arcProgressView.setVisibility(View.VISIBLE);
            arcProgressView.setProgress(progress - arcBaseProgress);
        }

        if (progressListener != null) {
            progressListener.onProgressChanged(progress, isFromUser);
        }
    }

    private void requestArcLayout() {
        arcProgressView.requestLayout();
    }

    public long getProgress() {
        return currentProgress;
    }

    public void showLastStartPoint() {
        if (lastStartPointView != null) {
            lastStartPointView.setVisibility(View.VISIBLE);
        }
    }

    public void setMax(long maxDuration) {
        this.maxDuration = maxDuration;
        // The marker rows get the duration as an int, so break and beat points use the same time
        // units as progress.
        breakPointView.setDuration((int) maxDuration);
        beatPointView.setDuration((int) maxDuration);
    }

    public long getMax() {
        return maxDuration;
    }

    private int dpToPx(float dp) {
        return ScreenUtils.getInstance().dip2px(dp);
    }

    /**
     * The full bar width. Touch clamping uses this value, not getWidth().
     */
    private int getViewWidth() {
        return ScreenUtils.getInstance().getScreenWidth() - dpToPx(30);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setCanTouchSeekBar(boolean enable) {
        touchEnabled = enable;
    }


    public interface OnProgressChangedListener {
        void onProgressChanged(long progress, boolean isFromUser);
    }

    public interface FrameSeekBarListener {
        void onTouchUp();
    }
}
