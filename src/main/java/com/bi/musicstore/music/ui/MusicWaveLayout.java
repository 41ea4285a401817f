/*
 * Draws a track's waveform as a row of page-wide MusicWaveView children inside a horizontal
 * scroller, and converts between pixels and milliseconds through totalWidth and musicDuration.
 * Callers set the duration, the page width and the cut length before setBeatData builds the pages;
 * setCutMusicDuring and setOnePageWidth may come in either order, since each recomputes unitWidth
 * once the other's value exists. Scrolling updates the window highlighted on nearby pages, reports
 * the time under the left edge and then posts a debounced scroll-done notice. startAnimation
 * sweeps a progress fill across the window, and stopAnimation(true) followed by resume() pauses
 * and continues it.
 */
package com.bi.musicstore.music.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.bi.basesdk.util.DensityUtil2;
import com.bi.musicstore.R;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.yy.mobile.util.log.MLog;

import java.util.List;

public class MusicWaveLayout extends HorizontalScrollView {
    /**
     * Row of MusicWaveView pages; the scroll and animation code finds a page by dividing a pixel
     * value by onePageWidth.
     */
    private LinearLayout waveContainer;
    private int onePageWidth;
    /**
     * Seconds of music per page width; it stays 20 until setCutMusicDuring or setOnePageWidth
     * recomputes it.
     */
    private float unitWidth = 20;
    /**
     * Seconds shown across visibleWidth, which is also the longest a fresh progress sweep lasts.
     */
    private float cutMusicDuring = 15;
    /**
     * Scroll position in pixels from the last updateWaveByScroll call; notifyScrollDone converts
     * it to milliseconds.
     */
    private int scrollOffset;
    /**
     * Pixel width of all pages once setBeatData has run; while it is zero, notifyScrollDone
     * reports nothing.
     */
    private float totalWidth;
    private ValueAnimator progressAnimator;
    private boolean touching;
    /**
     * Track length in milliseconds; startAnimation does nothing while it is zero or negative.
     */
    private int musicDuration;
    /**
     * Used by both seekTo and postUpdateProgress, so removeCallbacksAndMessages(null) cancels a
     * pending seek and a pending notice together.
     */
    private Handler handler;
    private OnMusicScrollListener scrollListener;
    /**
     * PCM samples drawn per page, set only when setBeatData gets a non-empty list.
     */
    private int itemsPerPage;
    private int startMargin;
    private int endMargin;

    private int waveHeight;
    private int waveWidth;
    /**
     * waveWidth minus both margins, the pixel width that covers cutMusicDuring seconds; it stays
     * zero until setCutMusicDuring gets a positive value.
     */
    private int visibleWidth;
    private Paint grayPaint;

    // 动画是否已被主动停止
    private boolean animationStopped;
    // 暂停之前的动画进度位置
    private float stopPosition;
    /**
     * Elapsed and total play time of a paused sweep, saved by stopAnimation(true) so that a
     * resumed sweep runs only for the time that remains.
     */
    private long curPlayTime;
    private long totalPlayTime;
    /**
     * Pixel value the latest sweep ends at; a resumed sweep reuses it, so it stops where the
     * paused one would have stopped.
     */
    private float endPosition;

    public MusicWaveLayout(Context context) {
        this(context, null);
    }

    public MusicWaveLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(context, attrs);
    }

    public void resume() {
        // startAnimation reads stopPosition and curPlayTime, so they are cleared only after it
        // returns; without a saved position nothing happens.
        if (stopPosition > 0) {
            startAnimation((int) stopPosition);
            MLog.info("MusicWaveLayout", "resume stopPosition [" + stopPosition + "], endPosition [" + endPosition + "], curPlayTime [" + curPlayTime + "], totalPlayTime [" + totalPlayTime + "]");
            stopPosition = 0;
            curPlayTime = 0;
            totalPlayTime = 0;
        }
    }

    public void cancelPending() {
        // Drops any delayed seek and any pending scroll-done notice.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews(Context context) {
        handler = new Handler();
        waveContainer = new LinearLayout(context);
        waveContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content, so its width grows to the sum of page widths and
        // margins that the scroller moves across.
        addView(waveContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        grayPaint = new Paint();
        grayPaint.setAntiAlias(false);
        grayPaint.setColor(Color.parseColor("#3f3f3f"));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MusicWaveLayout, 0, 0);
        waveHeight = ta.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_height, 0);
        waveWidth = ta.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_width, 0);
        // With no wave_width attribute the screen width is used, and visibleWidth is later derived
        // from it.
        if (waveWidth == 0) {
            waveWidth = DensityUtil2.getScreenWidth(getContext());
        }
        startMargin = ta.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_start_margin, 0);
        endMargin = ta.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_end_margin, 0);
        ta.recycle();
    }

    public void setOnMusicScrollListener(OnMusicScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setCutMusicDuring(int cutMusicDuring) {
        MLog.info("MusicWaveLayout", "setCutMusicDuring [" + cutMusicDuring + "]");
        // Non-positive values are ignored, which leaves visibleWidth and unitWidth unchanged.
        if (cutMusicDuring > 0) {
            this.cutMusicDuring = cutMusicDuring;
            // Scales the page span so visibleWidth pixels cover cutMusicDuring seconds: waveWidth
            // 1080 with margins 90 + 90 gives visibleWidth 900, and a 1080 px page gives
            // 15 s × 1080 / 900 = 18 s per page.
            visibleWidth = waveWidth - startMargin - endMargin;
            unitWidth = this.cutMusicDuring * onePageWidth / visibleWidth;
        }
    }

    public void setMusicDurtion(int duration) {
        this.musicDuration = duration;
    }

    public void setOnePageWidth(int onePageWidth) {
        this.onePageWidth = onePageWidth;
        // Until setCutMusicDuring has set visibleWidth the division is skipped; setCutMusicDuring
        // then recomputes unitWidth from this page width.
        if (visibleWidth > 0) {
            unitWidth = cutMusicDuring * onePageWidth / visibleWidth;
        }
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    public void setBeatData(@Nullable List<PcmInfo> list) {
        boolean pcmDefault = (list == null || list.isEmpty());
        // Fractional page count: a 45000 ms track at 18 s per page gives 2.5 pages, so pageCount
        // is 3.
        float pageNum = (float) musicDuration / 1000 / unitWidth;
        int pageCount = (int) Math.ceil(pageNum);
        if (!pcmDefault) {
            // Samples are split by page: 250 samples over 2.5 pages gives 100 per page, and the
            // half-width last page takes the final 50.
            itemsPerPage = (int) (list.size() / pageNum);
        }
        // Provisional width, 2.5 × 1080 = 2700 px, used here only to size the last page.
        totalWidth = onePageWidth * pageNum;
        int allWidth = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < pageCount; i++) {
            int w;
            if (i == pageCount - 1) {
                // The last page takes the leftover width: 2700 − 1080 × 2 = 540 px.
                w = (int) (totalWidth - onePageWidth * i);
            } else {
                w = onePageWidth;
            }
            MusicWaveView drawWaveView = new MusicWaveView(getContext());
            if (pcmDefault) {
                drawWaveView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The default bitmap is built once, at the first page's width, and every page
                // shares it; CENTER_CROP fits it to a shorter last page, and recycling it on
                // detach relies on MusicWaveView skipping a bitmap that is already recycled.
                if (bitmap == null)
                    bitmap = createDefaultBitmap(w);
            } else {
                // Page i draws samples from i × itemsPerPage up to (i + 1) × itemsPerPage, cut off
                // at the end of the list.
                int fromIndex = i * itemsPerPage;
                List<PcmInfo> subList = list.subList(fromIndex, Math.min(fromIndex + itemsPerPage, list.size()));
                bitmap = createWaveBitmap(w, subList);
            }
            drawWaveView.setImageBitmap(bitmap);
            allWidth += w;
            waveContainer.addView(drawWaveView, w, waveHeight);
        }
        // Replaced by the sum of the integer page widths, so pixel-to-time conversions match the
        // pages as laid out.
        totalWidth = allWidth;
        // The first page gets startMargin on its left and the last page gets endMargin on its
        // right.
        if (waveContainer.getChildCount() > 0) {
            ((LinearLayout.LayoutParams) getWaveView(0).getLayoutParams()).leftMargin = startMargin;
            ((LinearLayout.LayoutParams) getWaveView(waveContainer.getChildCount() - 1).getLayoutParams()).rightMargin = endMargin;
        }
        MusicWaveView firstWaveView = getWaveView(0);
        if (firstWaveView != null) {
            // Before any scroll event, the first page already shows 0..visibleWidth as the visible
            // window.
            firstWaveView.setRange(0, visibleWidth);
        }
    }

    private Bitmap createWaveBitmap(int w, List<PcmInfo> subList) {
        RectF rect = new RectF(0, 0, 0, 0);
        // Bar width comes from the full page width, so a shorter last page draws its fewer bars at
        // the same width as the other pages.
        float itemWidth = onePageWidth * 1.0f / itemsPerPage;

        // Both sizes are at least 1, because Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, waveHeight), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        float startX = 0;
        for (int i = 0; i < subList.size(); i++) {
            PcmInfo info = subList.get(i);
            float endX = startX + itemWidth;

            // strengthRatio is a percentage of waveHeight, and the bar is centred vertically: a
            // ratio of 50 with a height of 200 px spans 50 to 150.
            float rectHeight = info.strengthRatio * waveHeight / 100f;
            float rectTop = (waveHeight - rectHeight) / 2;
            float rectBottom = rectTop + rectHeight;

            // A zero-height bar is skipped but still advances startX, so later bars stay at their
            // sample positions.
            if (rectHeight > 0) {
                rect.left = startX;
                rect.top = rectTop;
                rect.right = endX;
                rect.bottom = rectBottom;
                canvas.drawRect(rect, grayPaint);
            }

            startX = endX;
        }

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    private Bitmap createDefaultBitmap(int w) {
        BitmapDrawable drawable = (BitmapDrawable) (AppCompatResources.getDrawable(getContext(), R.drawable.music_pcm_default));
        Bitmap origin = drawable.getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(w, waveHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Rect originRect = new Rect(0, 0, origin.getWidth(), origin.getHeight());
        RectF dest = new RectF(0, 0, w, waveHeight);
        // Tiles the default image at its own width, stretched to waveHeight: a width of 1080 over
        // a 100 px image gives 10.8, so tiles 0..10 are drawn and the eleventh is squeezed into
        // the last 80 px.
        double loopCount = w * 1.0f / origin.getWidth();
        for (int i = 0; i <= loopCount; i++) {
            dest.left = i * origin.getWidth();
            dest.right = Math.min(dest.left + origin.getWidth(), w);
            canvas.drawBitmap(origin, originRect, dest, grayPaint);
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.info("MusicWaveLayout", "Detached From Window!");
        // Stopping without recording leaves any saved pause untouched and clears pending handler
        // work before the pages are removed.
        stopAnimation(false);
        for (int i = 0; i < waveContainer.getChildCount(); i++) {
            MusicWaveView waveView = getWaveView(i);
            waveView.recycleBitmap();
        }
        waveContainer.removeAllViews();
    }

    public void seekTo(int progress) {
        // Milliseconds to pixels: 22500 of a 45000 ms track over 2700 px gives 1350.
        int seek = (int) (progress / 1.0f / musicDuration * totalWidth);
        handler.removeCallbacksAndMessages(null);
        // Earlier delayed seeks and pending notices are dropped, so only the latest seek runs, 380
        // ms later.
        handler.postDelayed(() -> scrollToPosition(seek), 380);
    }

    private void scrollToPosition(int position) {
        // When fewer than visibleWidth pixels remain past the position, the view is not scrolled;
        // ranges, scrollOffset and the listener are updated as for offset 0 instead. With
        // totalWidth 2700 and visibleWidth 900, a seek to 2000 takes this path.
        if (totalWidth - position < visibleWidth) {
            updateWaveByScroll(0, 0, 0, 0);
        } else {
            scrollTo(position, 0);
        }
    }

    public void startAnimation(int position) {
        if (musicDuration <= 0) {
            return;
        }
        if (position >= totalWidth) {
            return;
        }

        // Cancels a running sweep without overwriting the saved pause state, which the check below
        // still needs.
        stopAnimation(false);
        // A start at the saved stop position (as resume() makes) keeps the saved pause; any other
        // start drops it.
        if (stopPosition <= 0 || position != (int) stopPosition) {
            stopPosition = 0;
            curPlayTime = 0;
        }
        float percent;
        // A resumed sweep ends at the saved endPosition. Otherwise the sweep covers one visible
        // window, or the whole track when it starts at 0 and the track is narrower than the
        // window: a start of 1350 with visibleWidth 900 ends at 2250.
        if (curPlayTime > 0 && endPosition > position) {
            percent = endPosition;
        } else {
            if (position == 0 && totalWidth < visibleWidth) {
                percent = totalWidth;
            } else {
                percent = visibleWidth;
            }
            percent += position;
        }

        endPosition = percent;
        progressAnimator = ValueAnimator.ofFloat(position, percent);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float progress = (float) animator.getAnimatedValue();
                // Maps the pixel value to a page and an offset inside it: 1200 with 1080 px pages
                // is page 1 at offset 120. Values past the last page are ignored.
                int index = (int) (progress / onePageWidth);
                Log.i("MusicWaveLayout", "Index: " + index + " Progress: " + progress);
                if (index >= waveContainer.getChildCount()) {
                    return;
                }
                int localProgress = (int) (progress % onePageWidth);
                // Early in a new page the previous page is filled to its full width, so it stays
                // complete after the sweep crosses the page boundary.
                if (localProgress < visibleWidth && index > 0) {
                    getWaveView(index - 1).setCurProgress(onePageWidth);
                }
                getWaveView(index).setCurProgress(localProgress);
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Every page's fill is reset to 0 before the sweep draws new progress.
                int childCount = waveContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    MusicWaveView waveView = getWaveView(i);
                    waveView.setCurProgress(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel() also calls onAnimationEnd, so the flag set by
                // stopAnimation stops a cancelled sweep from reporting a scroll-done position.
                if (!animationStopped) {
                    progressAnimator = null;
                    notifyScrollDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        long duration;
        // A resumed sweep runs only its remaining time, for example 15000 − 6000 = 9000 ms.
        // Otherwise it lasts cutMusicDuring seconds, or the whole track if that is shorter: a 15 s
        // cut on a 10000 ms track gives 10000 ms.
        if (curPlayTime > 0 && curPlayTime < totalPlayTime) {
            duration = totalPlayTime - curPlayTime;
        } else {
            if (musicDuration > 1000 * cutMusicDuring) {
                duration = (long) (1000 * cutMusicDuring);
            } else {
                duration = musicDuration;
            }
        }
        // Cleared before the start so that this sweep's natural end does report.
        animationStopped = false;
        progressAnimator.setDuration(duration);
        // A linear interpolator keeps pixels proportional to elapsed time, which the
        // remaining-time arithmetic on resume depends on.
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateWaveByScroll(l, t, oldl, oldt);
    }

    private void updateWaveByScroll(int l, int t, int oldl, int oldt) {
        scrollOffset = l;
        // Splits the offset into a page and a position: offset 900 with 1080 px pages is page 0 at
        // 900, so with a 900 px window right is 1800.
        int index = scrollOffset / onePageWidth;
        int localOffset = scrollOffset % onePageWidth;
        int right = localOffset + visibleWidth;
        if (index > 0) {
            // The page before the current one gets an empty range at its right edge.
            getWaveView(index - 1).setRange(onePageWidth, onePageWidth);
        }
        if (index < waveContainer.getChildCount()) {
            // The current page's window is clipped to its own width, 900..1080 in the example.
            if (right > onePageWidth) {
                getWaveView(index).setRange(localOffset, onePageWidth);
            } else {
                getWaveView(index).setRange(localOffset, right);
            }
        }
        if (index + 1 < waveContainer.getChildCount()) {
            // The rest of the window spills into the next page, as 0..720 in the example.
            int nextPageProgress = Math.max(right - onePageWidth, 0);
            getWaveView(index + 1).setRange(0, nextPageProgress);
        }
        if (scrollListener != null) {
            // Time under the left edge: 900 / 2700 × 45000 = 15000 ms.
            scrollListener.onMusicScrolling((int) ((scrollOffset / totalWidth) * musicDuration));
        }
        // While a finger is down, the done notice waits for onTouchEvent to post it on release.
        if (!touching) {
            postUpdateProgress();
        }
    }

    private MusicWaveView getWaveView(int index) {
        return (MusicWaveView) waveContainer.getChildAt(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Scroll changes after release, such as a fling, post the notice again, so it fires once,
        // 100 ms after the scrolling settles.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            postUpdateProgress();
            touching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }
        return super.onTouchEvent(ev);
    }

    private void postUpdateProgress() {
        // Clearing the handler restarts the 100 ms delay and also drops any pending seekTo scroll.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyScrollDone();
            }
        }, 100);
    }

    private void notifyScrollDone() {
        if (totalWidth == 0) {
            return;
        }
        MLog.info("MusicWaveLayout", "callMuiscPosition...");
        if (scrollListener != null) {
            // Reports both the time in milliseconds and the raw pixel offset.
            int position = (int) ((scrollOffset / totalWidth) * musicDuration);
            scrollListener.onMusicScrollDone(position, scrollOffset);
        }
    }

    public void stopAnimation(boolean recordPosition) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Set before cancel() so that onAnimationEnd skips its scroll-done report.
            animationStopped = true;
            if (recordPosition) {
                // Saves the pixel value and the play time, so resume() can restart from here for
                // the remaining duration.
                stopPosition = (float) progressAnimator.getAnimatedValue();
                curPlayTime = progressAnimator.getCurrentPlayTime();
                totalPlayTime = progressAnimator.getDuration();
            }
            MLog.info("MusicWaveLayout", "stop : " + recordPosition + ", stopPosition : " + stopPosition + ", curPlayTime : " + curPlayTime + ", totalPlayTime : " + totalPlayTime);
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // Pending seeks and notices are dropped even when no sweep was running.
        handler.removeCallbacksAndMessages(null);
    }
}
