/*
 * Displays one waveform page bitmap and recolours the pixels it has drawn to show a visible window
 * and playback progress. Inside its own layer, the span rangeStart..rangeEnd is painted white and
 * the span rangeStart..curProgress is painted orange. Both use SRC_ATOP, so only pixels the bitmap
 * already drew take the colour. MusicWaveLayout sets the range while scrolling and the progress
 * during sweeps.
 */
package com.bi.musicstore.music.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class MusicWaveView extends AppCompatImageView {
    private Paint progressPaint;
    private Paint backgroundPaint;
    private int progressColor = Color.parseColor("#FFFF8425");
    private int backgroundColor = Color.WHITE;
    private int rangeStart;
    private int rangeEnd;
    private int curProgress = 0;
    /**
     * The last bitmap passed to setImageBitmap, kept so recycleBitmap can free it.
     */
    private Bitmap currentBitmap;

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        progressPaint.setColor(progressColor);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        backgroundPaint.setColor(backgroundColor);
    }

    public void setRange(int start, int end) {
        // Scrolling often sets the same range again, so unchanged values skip the redraw.
        if (rangeStart == start && rangeEnd == end) {
            return;
        }
        rangeStart = start;
        rangeEnd = end;
        invalidate();
    }

    public void recycleBitmap() {
        // A bitmap shared by several pages may already have been recycled through another view,
        // hence the isRecycled check.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
        setImageBitmap(null);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        currentBitmap = bm;
    }

    public void setCurProgress(int progress) {
        // Progress outside the range resets the fill to 0: 120 against a range of 900..1080 draws
        // nothing.
        if (progress < rangeStart || progress > rangeEnd) {
            curProgress = 0;
        } else if (progress >= 0) {
            curProgress = progress;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer lets SRC_ATOP composite against this view's bitmap alone rather than
        // against whatever is behind the view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        if (backgroundPaint != null && rangeEnd > rangeStart) {
            canvas.drawRect(rangeStart, 0, rangeEnd, getHeight(), backgroundPaint);
        }
        // The fill starts at rangeStart, so progress at or before rangeStart draws nothing.
        if (progressPaint != null && curProgress > rangeStart) {
            canvas.drawRect(rangeStart, 0, curProgress, getHeight(), progressPaint);
        }
        canvas.restoreToCount(count);
    }
}
