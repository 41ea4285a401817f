/*
 * Shows a music track as a horizontally scrolling strip of waveform pages and highlights a cut
 * window of fixed pixel width on them. Setters supply page width, cut length, duration and height.
 * setBeatData then splits the PCM strength samples across pages, draws one bitmap per
 * MusicWaveView and places the views in a horizontal container. Scrolling moves the window:
 * updateWaveViews gives each affected page the part of the window it covers and reports the
 * matching time, and once scrolling settles a delayed callback reports the chosen start. A
 * ValueAnimator sweeps a progress mark across the window, and stopAnimation(true) followed by
 * resume continues it from where it paused; one Handler carries both the delayed scroll and the
 * delayed report.
 */
package com.duowan.minivideo.main.music.ui;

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
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.yy.mobile.util.log.MLog;

import java.util.List;

/**
 * Music Wave
 *
 */
public class MusicWaveLayout extends HorizontalScrollView {

    /**
     * 波形图的高度
     */
    private int waveHeight;

    /**
     * 波形图宽度，未配置时等于屏幕宽度
     */
    private int waveWidth;

    /**
     * 最大滚动宽度 需根据startMargin和endMargin调整，等于 waveWidth-startMargin-endMargin
     */
    private int maxScrollWidth;

    /**
     * 开始边距,适应起始位置居中
     */
    private int startMargin;
    /**
     * 结束边距，适应初始位置居中
     */
    private int endMargin;

    /**
     * 每页的宽度
     */
    private int onePageWidth;

    /**
     * Holds one MusicWaveView per page in order, so a page-local offset x falls in child x /
     * onePageWidth; the first and last pages carry the start and end margins.
     */
    private LinearLayout waveContainer;
    private Paint paint;

    /* 每页的采样点数 */
    private int pageSampleCount;

    /**
     * total width of all pages.
     */
    private float totalWidth;

    /**
     * 音乐时长（毫秒）
     */
    private int musicDuration;

    /**
     * 默认裁剪时间
     */
    private float cutDuration = 15;

    /**
     * 每页音乐时间
     */
    private float pageDurationSec = 20;

    /**
     * Last scroll offset passed through updateWaveViews; callMusicPosition converts it to
     * milliseconds.
     */
    private int scrollX;

    /**
     * Shared by postScrollTo and scheduleCallMusicPosition, so every
     * removeCallbacksAndMessages(null) on it drops whichever of their posts is pending.
     */
    private Handler handler;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while set, scroll changes do not
     * schedule a start-position report.
     */
    private boolean isTouching;
    /**
     * Raised just before a deliberate cancel so that onAnimationEnd, which cancel also triggers,
     * skips the report it makes on a natural end.
     */
    private boolean isAnimationStopped;

    /**
     * Non-null only between startAnimation and either stopAnimation or the natural end of the
     * sweep.
     */
    private ValueAnimator animator;

    /**
     * 暂停时所处的位置
     */
    private float stopPosition;

    /**
     * 当前播放时间
     */
    private long curPlayTime;

    /**
     * 动画总时长
     */
    private long totalPlayTime;

    /**
     * 动画结束的位置
     */
    private float endPosition;

    private MusicScrollListener scrollListener;

    public MusicWaveLayout(Context context) {
        this(context, null);
    }

    public MusicWaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(context, attrs);
    }

    /**
     * Continues a paused sweep only when stopAnimation(true) saved a position above zero.
     * startAnimation receives that same position, so it keeps curPlayTime and reuses the saved end
     * and remaining time. The saved fields are cleared only afterwards because startAnimation
     * reads them. Example: paused at 600 px after 5000 of 15000 ms, the sweep runs from 600 px to
     * the saved end over 10000 ms.
     */
    public void resume() {
        if (stopPosition > 0) {
            startAnimation((int) stopPosition);
            MLog.info("MusicWaveLayout", "resume stopPosition [" + stopPosition + "],"
                    + " endPosition [" + endPosition + "]," +
                    " curPlayTime [" + curPlayTime + "], " +
                    "totalPlayTime [" + totalPlayTime + "]");
            stopPosition = 0;
            curPlayTime = 0;
            totalPlayTime = 0;
        }
    }

    /**
     * Cancels any pending delayed scroll and any pending position report.
     */
    public void clearCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the empty page container and the paint used for waveform bars and default tiles. The
     * container wraps its content so it can grow wider than this view and scroll.
     */
    private void initViews(Context context) {

        handler = new Handler();

        waveContainer = new LinearLayout(context);

        waveContainer.setOrientation(LinearLayout.HORIZONTAL);

        addView(waveContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);

        paint = new Paint();

        paint.setAntiAlias(false);

        paint.setColor(Color.parseColor("#3f3f3f"));
    }

    /**
     * Reads height, width and margins from XML, each defaulting to 0; a zero width falls back to
     * the screen width. maxScrollWidth is derived later, in setCutMusicDuring.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MusicWaveLayout,
                0, 0);

        // default width
        int def_width = 0;

        int def_height = 0;

        waveHeight = ta.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_height,
                def_height);

        waveWidth = ta.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_width, def_width);

        // 如果没有配置波形图宽度，则采用屏幕宽度
        if (waveWidth == 0) {
            waveWidth = ScreenUtils.getInstance().getScreenWidth();
        }

        //波形图开始位置边距
        startMargin = ta.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_start_margin,
                def_width);

        // 波形图结束位置边距
        endMargin = ta.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_end_margin,
                def_width);
        ta.recycle();

    }

    public void setOnMusicScrollListener(MusicScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 设置裁剪时间，并且算出每页的播放时间
     *
     * @param cutDur 裁剪时间s
     */
    public void setCutMusicDuring(int cutDur) {
        MLog.info("MusicWaveLayout", "setCutMusicDuring [" + cutDur + "]");

        // A cut of zero or less leaves the cut length, window width and page duration unchanged.
        if (cutDur > 0) {
            this.cutDuration = cutDur;
            maxScrollWidth = waveWidth - startMargin - endMargin;
            // The window of maxScrollWidth pixels holds cutDuration seconds, so a full page holds
            // proportionally more. Example: waveWidth 1080, margins 90 and 90 and a 15 s cut give
            // a 900 px window and, with a 1080 px page, 18 s per page.
            pageDurationSec = cutDuration * onePageWidth / maxScrollWidth;
        }
    }

    /**
     * 设置音乐时长
     *
     * @param musicDuration 音乐时长
     */
    public void setMusicDurtion(int musicDuration) {
        this.musicDuration = musicDuration;
    }

    /**
     * The page duration is recomputed only once setCutMusicDuring has set a window width, so these
     * two setters work in either order; both must come before setBeatData.
     */
    public void setOnePageWidth(int onePageWidth) {
        this.onePageWidth = onePageWidth;
        if (maxScrollWidth > 0) {
            pageDurationSec = cutDuration * onePageWidth / maxScrollWidth;
        }
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    /**
     * 创建PCM音频的波浪图
     *
     * @param pcmFileData PCM音频数据
     */
    public void setBeatData(@Nullable List<PcmInfo> pcmFileData) {
        // A null or empty list selects the shared default tiled bitmap instead of drawn bars.
        boolean isDefault = (pcmFileData == null || pcmFileData.isEmpty());

        // 总时间，除以每页功能的时间取整
        float seconds = (float) musicDuration / 1000;

        // Example: musicDuration 50000 and 20 s per page give seconds 50 and pageCount ceil(2.5) =
        // 3.
        int pageCount = (int) Math.ceil(seconds / pageDurationSec);

        if (!isDefault) {
            // Samples per page: 1000 samples spread over 2.5 pages give 400.
            pageSampleCount = (int) (pcmFileData.size() / (seconds / pageDurationSec));
        }

        // 可滚动的总宽度
        totalWidth = seconds / pageDurationSec * onePageWidth;

        Bitmap bitmap = null;

        int w = 0;

        for (int i = 0; i < pageCount; i++) {

            // 根据上面获取的参数去创建实际的音频波形图
            int width = (int) ((i == pageCount - 1) ? totalWidth - (onePageWidth * i) :
                    onePageWidth);

            MusicWaveView imageView = new MusicWaveView(getContext());

            if (isDefault) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Made once at the first page's width and shared by every page, and CENTER_CROP
                // fits it to each page's own width.
                if (bitmap == null) {
                    bitmap = createDefaultBitmap(width);
                }
            } else {
                int pageDataStart = pageSampleCount * i;

                // The last page may hold fewer samples; in the example the third page takes
                // samples 800 to 999.
                int pageDataEnd = Math.min(pageDataStart + pageSampleCount, pcmFileData.size());

                List<PcmInfo> pageData = pcmFileData.subList(pageDataStart, pageDataEnd);

                bitmap = createWaveBitmap(width, pageData);
            }

            imageView.setImageBitmap(bitmap);

            w += width;

            waveContainer.addView(imageView, width, waveHeight);
        }

        // Replaces the fractional width with the sum of the integer page widths actually laid out,
        // so time and pixel conversions match the real content.
        totalWidth = w;

        if (waveContainer.getChildCount() > 0) {
            LinearLayout.LayoutParams pageParams = (LinearLayout.LayoutParams) getWaveView(0).getLayoutParams();

            // The margins sit outside the first and last pages, so scroll offset 0 lines up with x
            // 0 of page 0.
            pageParams.leftMargin = startMargin;

            pageParams = (LinearLayout.LayoutParams) getWaveView(
                    waveContainer.getChildCount() - 1).getLayoutParams();

            pageParams.rightMargin = endMargin;
        }

        MusicWaveView waveView = getWaveView(0);
        if (null != waveView) {
            // Marks the initial window on page 0 before any scroll event arrives.
            waveView.setRange(0, maxScrollWidth);
        }
    }

    /**
     * 生成拼接后的音频波形图
     *
     * @param width           控件宽度
     * @param pcmPageFileData 每屏所有的音频数据属性
     */
    private Bitmap createWaveBitmap(int width, List<PcmInfo> pcmPageFileData) {
        RectF rect = new RectF(0, 0, 0, 0);

        // Each sample gets an equal slice of a full page, so the shorter last page holds fewer
        // slices of the same width: 1080 px over 400 samples is 2.7 px per bar.
        float itemWidth = (float) onePageWidth / pageSampleCount;

        // Both sides are kept at least 1 because Bitmap.createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, waveHeight),
                Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        float startX = 0;

        for (int i = 0; i < pcmPageFileData.size(); i++) {
            PcmInfo fileData = pcmPageFileData.get(i);

            float endX = startX + itemWidth;

            // strengthRatio is a percentage of the full height, and the bar is centred vertically:
            // 50 on a 100 px view gives a bar from y 25 to 75. A zero-height sample draws nothing
            // but still advances x.
            float h = fileData.strengthRatio * waveHeight / 100F;

            // 波形起始的y坐标
            float startY = (waveHeight - h) / 2;

            // 波形结束的y坐标
            float endY = startY + h;
            if (h > 0) {
                rect.left = startX;

                rect.top = startY;

                rect.right = endX;

                rect.bottom = endY;

                canvas.drawRect(rect, paint);
            }
            startX = endX;
        }
        canvas.save();
        canvas.restore();

        return bitmap;
    }

    /**
     * 创建默认的波形图
     *
     * @param width 需要生成的波形图宽度
     */
    private Bitmap createDefaultBitmap(int width) {
        Bitmap srcBitmap = ((BitmapDrawable) AppCompatResources.getDrawable(getContext(),
                R.drawable.music_pcm_default)).getBitmap();


        Bitmap bitmap = Bitmap.createBitmap(width, waveHeight, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        Rect src = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());

        RectF dst = new RectF(0, 0, width, waveHeight);

        // Tiles the source at its own width from left to right, and the last tile is squeezed into
        // the space left. Width 1080 with a 400 px source gives loop 2.7 and tiles at 0, 400 and
        // 800, the last drawn into 280 px.
        double loop = dst.width() / srcBitmap.getWidth();

        for (int i = 0; i <= loop; i++) {
            dst.left = srcBitmap.getWidth() * i;

            dst.right = Math.min(dst.left + srcBitmap.getWidth(), (float) width);

            canvas.drawBitmap(srcBitmap, src, dst, paint);
        }

        canvas.save();
        canvas.restore();

        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.info("MusicWaveLayout", "Detached From Window!");
        // Ends any sweep and clears pending posts before freeing page bitmaps. The default bitmap
        // is shared by all pages, and the isRecycled check in recycleBitmap keeps later pages from
        // recycling it again.
        stopAnimation(false);
        for (int i = 0; i < waveContainer.getChildCount(); i++) {
            MusicWaveView waveView = getWaveView(i);
            waveView.recycleBitmap();
        }
        waveContainer.removeAllViews();
    }

    /**
     * 以一定的startTime滚到对应的位置
     *
     * @param startTime 开始时间（毫秒）
     */
    public void postScrollTo(int startTime) {
        // startTime / musicDuration是百分比
        int scrollXd = (int) ((float) startTime / 1f / musicDuration * totalWidth);

        //  防止开启多次延迟滚动，只要最新的滚动即可
        handler.removeCallbacksAndMessages(null);

        // The time maps to pixels by its share of the duration: 10000 of 50000 ms over 2700 px
        // gives 540. The scroll runs 380 ms later, and the clearing just before also drops a
        // pending position report.
        handler.postDelayed(() -> scrollToPosition(scrollXd), 380);
    }

    private void scrollToPosition(int scrollXd) {
        // When fewer than maxScrollWidth pixels remain after the target, no scroll happens and the
        // ranges and reported time are rebuilt as for offset 0. With 2700 px of content and a 900
        // px window, a target of 2000 leaves 700 and takes this branch.
        if (totalWidth - scrollXd < maxScrollWidth) {
            //滚动到最后边距，需要更新一下，因为不会触发onScrollChanged
            updateWaveViews(0, 0, 0, 0);
        } else {
            scrollTo(scrollXd, 0);
        }
    }

    /**
     * 从指定位置开始播放进度动画
     */
    public void startAnimation(int start) {
        // Nothing runs without a duration or when the start lies at or past the end of the
        // content; otherwise any running sweep is first stopped without saving.
        if (musicDuration <= 0 || start >= totalWidth) {
            return;
        }

        stopAnimation(false);
        // A start at the saved stop position (as resume() makes) keeps the saved pause; any other
        // start drops it.
        if (stopPosition <= 0 || start != (int) stopPosition) {
            stopPosition = 0;
            curPlayTime = 0;
        }

        float end;

        // A resumed start with a saved end beyond it reuses that end. Otherwise the sweep covers
        // one window, or only the content when it starts at 0 and the content is narrower than the
        // window.
        if (curPlayTime > 0 && endPosition > start) {
            end = endPosition;
        } else {
            // 如果start == 0 && totalWidth < maxScrollWidth，说明需要滚动的距离小于最大滚动距离
            if (start == 0 && totalWidth < maxScrollWidth) {
                end = start + totalWidth;
            } else {
                end = start + maxScrollWidth;
            }
        }

        endPosition = end;

        animator = ValueAnimator.ofFloat(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float progress = (float) animation.getAnimatedValue();

                // Splits the animated offset into a page index and a page-local x. With 1080 px
                // pages, 1200 gives page 1 at 120, and page 0 is then filled to its full width;
                // values past the last page are ignored.
                int index = (int) (progress / onePageWidth);

                Log.i("MusicWaveLayout", "Index: " + index + " Progress: " + progress);

                if (index >= waveContainer.getChildCount()) {
                    return;
                }

                int curProgress = (int) (progress % onePageWidth);

                // 剪切音频区域的background part
                if (curProgress < maxScrollWidth && index > 0) {
                    getWaveView(index - 1).setCurProgress(onePageWidth);
                }

                // 正在播放区域的 reached 与剪切音频区域的cutOff part
                getWaveView(index).setCurProgress(curProgress);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears the mark on every page before the first frame.
                int childCount = waveContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    getWaveView(i).setCurProgress(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 判断动画是否已经停止，animator.cancel是立即马上结束回调的
                if (!isAnimationStopped) {
                    // A natural end drops the animator and reports the current scroll position as
                    // the start.
                    animator = null;
                    callMusicPosition();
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

        // A resumed sweep runs only for the time left from its saved run. A fresh sweep runs for
        // the cut length, or for the whole track if that is shorter: a 15 s cut gives 10000 ms for
        // 10000 ms of music and 15000 ms for 60000 ms.
        if (curPlayTime > 0 && curPlayTime < totalPlayTime) {
            duration = totalPlayTime - curPlayTime;
        } else {
            duration = musicDuration > cutDuration * 1000 ? (long) (cutDuration * 1000) : musicDuration;
        }

        // Cleared just before starting so that the coming natural end gets reported.
        isAnimationStopped = false;
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        updateWaveViews(l, t, oldl, oldt);

    }

    /**
     * 刷新图片
     */
    private void updateWaveViews(int l, int t, int oldl, int oldt) {

        // Spreads the window from scrollX to scrollX + maxScrollWidth over at most three pages:
        // the page before gets an empty range, the page holding scrollX gets its part, and the
        // next page gets any overflow. onePageWidth must be above 0 because it is an integer
        // divisor. Example: scrollX 1500, 1080 px pages and a 900 px window give page 1 the range
        // 420 to 1080 and page 2 the range 0 to 240.
        scrollX = l;

        // waveView and waveView Index
        int index = scrollX / onePageWidth;

        // Start offset X in Current WaveView
        int start = scrollX % onePageWidth;

        // End Offset x in current WaveView
        int end = start + maxScrollWidth;

        if (index > 0) {
            // An empty range at the page's right edge hides the background band on the page left
            // behind.
            getWaveView(index - 1).setRange(onePageWidth, onePageWidth);
        }

        if (index < waveContainer.getChildCount()) {
            if (end > onePageWidth) {
                getWaveView(index).setRange(start, onePageWidth);
            } else {
                getWaveView(index).setRange(start, end);
            }
        }

        index++;

        if (index < waveContainer.getChildCount()) {
            int range = Math.max(end - onePageWidth, 0);
            getWaveView(index).setRange(0, range);
        }

        // 通知滚动到的对应时间
        if (scrollListener != null) {
            // The time is the scroll share of the content: 1500 of 2700 px on a 50000 ms track
            // reports 27777 ms.
            scrollListener.onMusicScrolled((int) ((scrollX / totalWidth) * musicDuration));
        }

        if (!isTouching) {
            // Each scroll change restarts the 100 ms timer, so the start is reported once
            // scrolling has settled; during a drag the report waits for the finger to lift.
            scheduleCallMusicPosition();
        }
    }

    private MusicWaveView getWaveView(int index) {
        return (MusicWaveView) waveContainer.getChildAt(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 手指抬起之后开始定乐的播放
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {

            // Lifting the finger schedules the report that scroll changes skipped while touching.
            scheduleCallMusicPosition();

            isTouching = false;
        } else
            // 手指按下，标记为正在触摸
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                isTouching = true;
            }
        return super.onTouchEvent(ev);
    }

    // 停止动画一段时间后，回调更新 seek position
    private void scheduleCallMusicPosition() {
        // Clearing first keeps only the newest report pending, and it also cancels a pending
        // postScrollTo scroll.
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callMusicPosition();
            }
        }, 100);
    }

    private void callMusicPosition() {
        // Without any content width there is no position to convert.
        if (totalWidth == 0) {
            return;
        }
        MLog.info("MusicWaveLayout",  "callMuiscPosition...");
        float msec = scrollX / totalWidth * musicDuration;

        if (scrollListener != null) {
            scrollListener.onMusicStartPosition((int) msec, scrollX);
        }
    }

    /**
     * 停止动画
     *
     * @param saveStopPosition 是否保存停止的位置和当前的播放时间
     */
    public void stopAnimation(boolean saveStopPosition) {
        // Only a running animator is touched, so a second call saves nothing. The flag is raised
        // before cancel because cancel runs onAnimationEnd at once.
        if (animator != null && animator.isRunning()) {
            isAnimationStopped = true;
            if (saveStopPosition) {
                // Keeps the mark's pixel value, the elapsed time and the total time for resume.
                stopPosition = (float) animator.getAnimatedValue();
                curPlayTime = animator.getCurrentPlayTime();
                totalPlayTime = animator.getDuration();
            }
            MLog.info("MusicWaveLayout", "stop : " + saveStopPosition + ", stopPosition : " + stopPosition + ", curPlayTime : " + curPlayTime + ", totalPlayTime : " + totalPlayTime);

            animator.cancel();
            animator = null;
        }
        // Pending posts are cleared even when no animation was running.
        handler.removeCallbacksAndMessages(null);
    }

}
