/*
 * A SeekBar that tiles a decoded drawable horizontally across its padded track, vertically
 * centred, underneath the normal seek bar drawing. The bitmap is decoded once per construction.
 * onDraw clips to the area between the left and right padding so tiles do not spill past the
 * track.
 */
package com.bi.minivideo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.bi.minivideo.main.R;

@SuppressLint("AppCompatCustomView")
public class RecordSeekBar extends SeekBar {
    private Bitmap bgBitmap;

    public RecordSeekBar(Context context) {
        super(context);
        loadBgBitmap();
    }

    public RecordSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBgBitmap();
    }

    public RecordSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBgBitmap();
    }

    private void loadBgBitmap() {
        bgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.count_down_progress_bg);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (null!=bgBitmap) {
            // Saving first lets restore remove the clip before super.onDraw draws progress and
            // thumb.
            canvas.save();  //这句话很重要
            canvas.clipRect(getPaddingLeft(),0,getWidth()-getPaddingRight(),getHeight());
            int width = getWidth();
            int height = getHeight();
            int bgw = bgBitmap.getWidth();
            int bgh = bgBitmap.getHeight();

            // The bound adds one tile width so a partial last tile is drawn: padding 0, width 250,
            // tile 100 draws at 0, 100, 200 and 300, and the clip cuts everything past 250.
            for (int left = getPaddingLeft(); left<(width-getPaddingRight())+bgw; left+=bgw){
                canvas.drawBitmap(bgBitmap, left, (height-bgh)/2, null);
            }

            canvas.restore();
        }

        super.onDraw(canvas);
    }
}
