/*
 * A cover picker made of a strip of video frame thumbnails and a thumb one frame wide, which the
 * user drags to choose a progress between 0 and maxValue. Touch x is mapped to progress, and
 * progress is mapped back to the thumb's x. Both mappings use trackWidth, which is computed once
 * at construction. updateProgress stores the value, places the thumb and notifies the listener.
 * onLayout resizes the thumb to width divided by the frame count and places it again. setMax
 * should be set before touches or setProgress, since both mappings scale by maxValue.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.videoseekbar.VideoFrameView;
import com.bi.minivideo.main.R;

import java.util.List;

public class CoverSelectBar extends FrameLayout {
    private int trackWidth;
    private VideoFrameView frameView;
    private View thumbView;
    private OnProgressChangedListener seekBarListener;

    private long progress = 0;
    private long maxValue = 0;

    public CoverSelectBar(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CoverSelectBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // In the constructor the view has not been laid out, so getViewWidth falls back to screen
        // width minus 32dp. trackWidth is not recomputed afterwards.
        trackWidth = getViewWidth() - getPaddingLeft() - getPaddingRight();
        View v = inflate(getContext(), R.layout.layout_cover_seek_bar, this);

        frameView = v.findViewById(R.id.canvas);
        thumbView = v.findViewById(R.id.thumb);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    float pos = event.getX();
                    // Clamps the touch x into the padded area so progress cannot leave the track.
                    if (pos < getPaddingLeft()) {
                        pos = getPaddingLeft();
                    }
                    if (pos > getViewWidth() - getPaddingRight()) {
                        pos = getViewWidth() - getPaddingRight();
                    }
                    // Worked example: paddingLeft 0, trackWidth 1000, thumb 100, maxValue 10000
                    // and x 475 give 475 / (1000 - 50) = 0.5, which is 5000. The result is then
                    // kept within 0 and maxValue.
                    long newProgress = Math.max(0,(long) ((pos - getPaddingLeft()) / (trackWidth - thumbView.getWidth() / 2) * maxValue));
                    newProgress = Math.min(maxValue, newProgress);
                    updateProgress(newProgress, true);
                    return true;
                }
                // Returns true for every action, so the listener consumes the whole gesture from
                // ACTION_DOWN onward.
                return true;
            }
        });
    }

    private void setThumbWidth(int width) {
        // onLayout calls this on every pass. Skipping an unchanged width avoids calling
        // setLayoutParams, which would request yet another layout.
        if (thumbView.getWidth() == width) {
            return;
        }

        thumbView.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (frameView.getChildCount() > 0) {
            // Each frame gets an equal share of the width. For example, width 1000 with 10 frames
            // makes the thumb 100 wide.
            setThumbWidth(getWidth() / frameView.getChildCount());
            updateProgress(progress, false);
        }
    }

    public void setFrames(List<String> frames) {
        frameView.setFrameFiles(frames);
        if (frames.size() > 0) {
            // Before the first layout getWidth() is 0, so the thumb gets width 0 until onLayout
            // corrects it.
            setThumbWidth(getWidth() / frames.size());
        }
    }

    public void setOnSeekBarChangeListener(OnProgressChangedListener listener) {
        this.seekBarListener = listener;
    }

    public void setProgress(long progress) {
        // An unchanged value is ignored, and progress set from code is always reported with
        // fromUser false.
        if (this.progress == progress) {
            return;
        }

        updateProgress(progress, false);
    }

    private void updateProgress(long progress, boolean fromUser) {
        this.progress = progress;
        float progressLength = ((float) progress / maxValue);
        // This inverts the touch mapping with the thumb centered on the position. With trackWidth
        // 1000, thumb 100 and progress 5000 of 10000, it gives 950 * 0.5 - 50 = 425, which is then
        // kept within 0 and 900.
        int progressPos = (int) Math.round((trackWidth - thumbView.getWidth() / 2) * progressLength - thumbView.getWidth() / 2f);
        if (progressPos < 0) {
            progressPos = 0;
        }
        if (progressPos > (trackWidth - thumbView.getWidth())) {
            progressPos = trackWidth - thumbView.getWidth();
        }

        thumbView.setX(progressPos + getPaddingLeft());
        // The listener is also called from onLayout and setProgress, so it must tolerate fromUser
        // false updates with the same value.
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(progress, fromUser);
        }
    }

    public long getProgress() {
        return progress;
    }

    public void setMax(long maxValue) {
        this.maxValue = maxValue;
    }

    private int dp2px(float dp) {
        return ScreenUtils.getInstance().dip2px(dp);
    }

    private int getViewWidth() {
        int width = getWidth();
        if (width == 0) {
            width = ScreenUtils.getInstance().getScreenWidth() - dp2px(32);
        }
        return width;
    }

    public interface FrameSeekBarListener {
        void onTouchUp();
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(long progress, boolean fromUser);
    }
}
