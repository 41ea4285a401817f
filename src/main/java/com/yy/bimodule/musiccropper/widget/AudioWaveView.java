/*
 * Draws a decorative waveform of adjacent vertical bars whose heights are random, not derived from
 * audio data, into an offscreen bitmap that onDraw copies onto the view. The bitmap is rebuilt in
 * drawWaveBitmap whenever the size, color or bar width changes, reusing the same bitmap when the
 * dimensions still match. Bars are centred on the vertical midline and tile the full width, each
 * lineWidth pixels wide.
 */
package com.yy.bimodule.musiccropper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 音频波形图
 */
public class AudioWaveView extends View {
    /**
     * Offscreen cache of the rendered bars; stays null until drawWaveBitmap runs with a non-zero
     * size.
     */
    Bitmap bitmap;
    int lineWidth;
    Paint paint;
    @ColorInt
    int waveColor;

    public AudioWaveView(Context context) {
        super(context);
        init(context, null);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        // One density-independent pixel truncated to whole pixels, e.g. density 2.75 gives 2.
        lineWidth = (int) getResources().getDisplayMetrics().density;
        waveColor = 0xFFFDF6CC;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            drawWaveBitmap();
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawWaveBitmap();
        invalidate();
    }

    private void drawWaveBitmap() {
        int height = getHeight();
        int width = getWidth();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Reallocate only on a size change; otherwise clear the old bars to transparent so the new
        // set does not overlay them.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        } else {
            bitmap.eraseColor(0);
        }
        int midY = height / 2;
        Canvas bitmapCanvas = new Canvas(bitmap);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setColor(waveColor);
        // Seeded from thread CPU time, so each rebuild produces a different set of heights.
        Random random = new Random(SystemClock.currentThreadTimeMillis());
        // Keeps the loop step at least 1 so a lineWidth of zero or less cannot stall the loop.
        int barWidth = Math.max(1, lineWidth);
        for (int i = 0; i < width; i += barWidth) {
            // Half-height lies in 0..(height-1)/2, e.g. height 100 gives 0..49, so a bar spans
            // midY±49 at most and stays inside the view.
            int randomWaveHeight = random.nextInt(height) / 2;
            bitmapCanvas.drawRect(i, midY - randomWaveHeight, barWidth + i, midY + randomWaveHeight, bitmapPaint);
        }
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        drawWaveBitmap();
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        drawWaveBitmap();
        invalidate();
    }
}
