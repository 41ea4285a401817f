/*
 * Draws an image span centred vertically on its line of text. getSize reshapes the line's font
 * metrics around the drawable's height and reports the drawable's right bound as the span's width.
 * draw then shifts the canvas so the drawable sits halfway between the line's top and bottom.
 * Drawing is skipped when the backing bitmap is null or recycled.
 */
package com.dorvarex.callme.framework.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {

        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        //调整行高以容纳图片
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: a font height of 40 gives centerY 10, and a 60 px drawable then gives top
            // 40 and bottom 20, so ascent is -40 and descent is 20; the 60 px line sits a quarter
            // of the font height above the baseline.
            int centerY = fontHeight  / 4;
            int top = drHeight /2  + centerY;
            int bottom = drHeight / 2 - centerY;
            fm.top = fm.ascent = -top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                tv.athena.klog.api.KLog.i("giftImageSpan", " bitmap isRecycle text = " + text);
                return;
            }
        }

        canvas.save();
        // Example: with line top 0, line bottom 80 and drawable bottom 60, transY is (80 - 60) / 2
        // = 10, then offset by top.
        int transY = ((bottom - top) - drawable.getBounds().bottom) / 2;
        transY += top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();

    }

    /**
     * Protected, so only subclasses or same-package code can create instances.
     */
    protected CenteredImageSpan() {
        super((Bitmap) null);
    }
}
