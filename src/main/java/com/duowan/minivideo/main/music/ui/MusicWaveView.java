/*
 * Draws one waveform page as an image and tints parts of it: a background band over the range
 * startX to endX and a progress band from startX to the current progress. Both bands use SRC_ATOP
 * inside a layer the size of the view, so colour lands only where the image already has pixels.
 * The layout sets the range on scroll and the progress while its animation runs, and it frees the
 * bitmap through recycleBitmap when detached.
 */
package com.duowan.minivideo.main.music.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 音乐波形视图
 */

public class MusicWaveView extends AppCompatImageView {

    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#00ff90");

    private static final int DEFAULT_BACKGROUND_COLOR = Color.WHITE;

    private int progressColor = DEFAULT_PROGRESS_COLOR;

    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;

    private Paint progressPaint;

    private Paint backgroundPaint;

    private int mProgress = 0;

    /**
     * Last bitmap given to setImageBitmap, kept so that recycleBitmap can free it.
     */
    private Bitmap mBitmap;

    // 开始X位置
    private int startX;

    // 结束X位置
    private int endX;

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        initPaint();
    }

    private void initPaint() {

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        progressPaint.setStyle(Paint.Style.FILL);

        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        progressPaint.setColor(progressColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backgroundPaint.setStyle(Paint.Style.FILL);

        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        backgroundPaint.setColor(backgroundColor);
    }

    /**
     * 设置需要绘制背景的区域
     *
     * @param startX 开始X位置
     * @param endX   结束X位置
     */
    public void setRange(int startX, int endX) {

        // Returns early when nothing changed, since the layout calls this on every scroll change.
        if (this.startX == startX && this.endX == endX) {
            return;
        }

        this.startX = startX;

        this.endX = endX;

        invalidate();
    }

    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;

        // Also clears the image so that the view no longer draws the freed bitmap.
        setImageBitmap(null);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
    }

    /**
     * 设置当前进度
     * @param progress 进度
     */
    public void setCurProgress(int progress) {
        // A progress outside the range resets to 0, which draws no progress band: with a range of
        // 420 to 1080, a progress of 300 gives 0, and 600 draws from 420 to 600.
        if (progress < startX || progress > endX) {
            mProgress = 0;
        } else {
            if (progress >= 0) {
                mProgress = progress;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The layer isolates the image so SRC_ATOP blends the bands with it alone; restoreToCount
        // then composites the result onto the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        super.onDraw(canvas);

        if (backgroundPaint != null) {
            if (endX > startX) {
                canvas.drawRect(startX, 0, endX, getHeight(), backgroundPaint);
            }
        }

        if (progressPaint != null) {
            if (mProgress > startX) {
                canvas.drawRect(startX, 0, mProgress, getHeight(), progressPaint);
            }
        }

        canvas.restoreToCount(saveCount);
    }


}
