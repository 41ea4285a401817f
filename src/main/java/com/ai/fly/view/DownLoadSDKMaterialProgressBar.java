/*
 * Shows a download progress bar with centred text for an SDK material archive and an optional font
 * file for a MaterialItem. startDownload() starts each enabled download through FileLoader, counts
 * it in pendingCount and starts a ticker that rotates tip text every three seconds. Download
 * listeners and the unzip task post numbered messages to one main-thread handler: 3 and 4 carry
 * material and font progress, 1 marks a finished job and 2 a failure. The material archive is
 * unzipped on TaskExecutor, and its result returns through the UnZipUtil callback. When the last
 * pending job finishes, all state is reset and the ILoadSDKMaterialCallback is told, while a
 * failure restores the retry label and reports an error.
 */
package com.ai.fly.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.ai.fly.R;
import com.ai.fly.utils.UnZipUtil;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.dralavo.commonutil.ref.WeakHolder;
import com.dralavo.commonutil.thread.TaskExecutor;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.ProcessUtil;
import com.dralavo.commonutil.util.ToastUtil;

import java.io.File;

public class DownLoadSDKMaterialProgressBar extends ProgressBar implements UnZipUtil.IUnZipCallback {
    private Context context;

    /**
     * Reposts itself through tickHandler, so removing tickHandler's callbacks stops the tip
     * rotation.
     */
    private TextTicker ticker;
    public Handler tickHandler;
    private String text;
    private Paint textPaint;
    private Rect textBounds;
    private MaterialItem material;
    /**
     * Archive size in megabytes, shown in the retry label and compared with free space in
     * checkCache(); it is reset to 0 after a successful load.
     */
    private double sizeMb;

    /**
     * Select which downloads startDownload() starts; while both are true the bar shows the average
     * of the two progresses.
     */
    private boolean materialLoading;
    private boolean fontLoading;

    /**
     * Last progress values reported by message 3 (material) and message 4 (font).
     */
    private int materialProgress = 0;
    private int fontProgress = 0;

    /**
     * Grows by one on each tick; its value modulo 3 selects the tip text.
     */
    private int tipIndex = 0;
    /**
     * Number of started downloads not yet reported finished; the load only completes when it falls
     * to zero.
     */
    private int pendingCount;
    /**
     * Guards startDownload() against a second start and controls the start toast.
     */
    private boolean downloading;

    private ILoadSDKMaterialCallback loadCallback;

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Requires setText() to have been called, since the text length is read here.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Centres the text on the bar: with a width of 400 px and text bounds whose centreX is 60,
        // the text starts at x = 200 − 60 = 140.
        int x = (getWidth() / 2) - textBounds.centerX();
        int y = (getHeight() / 2) - textBounds.centerY();
        canvas.drawText(text, x, y, textPaint);
    }

    private void initPaint() {
        textPaint = new Paint();
        //设置字体颜色和大小
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(DisplayUtil.dpToPixels(18.0f));
    }

    public void setText(String text) {
        this.text = text;
    }

    public DownLoadSDKMaterialProgressBar(Context context) {
        this(context, null, 0);
    }

    public DownLoadSDKMaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadSDKMaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        textBounds = new Rect();
        // Registers this view with UnZipUtil as the receiver of unzip results, which arrive
        // through unZipComplete() and unZipError().
        UnZipUtil.setCallback(this);
        initPaint();
    }


    /**
     * Created while the view is constructed, so it uses that thread's Looper; listeners on other
     * threads reach the view's state only by posting here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: material at 60 and font at 20 gives a bar of (60 + 20) / 2 = 40; each
            // message updates only its own part before the average is taken.
            if (materialLoading && fontLoading) {
                if (3 == msg.what) { //素材进度
                    materialProgress = msg.arg1;
                } else if (4 == msg.what) { //字体进度
                    fontProgress = msg.arg1;
                }
                DownLoadSDKMaterialProgressBar.this.setProgress((materialProgress + fontProgress) / 2);
            } else {
                // With a single download the bar shows that download's progress directly, and
                // messages for the other kind are ignored.
                if (materialLoading && 3 == msg.what) {
                    materialProgress = msg.arg1;
                    DownLoadSDKMaterialProgressBar.this.setProgress(materialProgress);
                }
                if (fontLoading && 4 == msg.what) {
                    fontProgress = msg.arg1;
                    DownLoadSDKMaterialProgressBar.this.setProgress(fontProgress);
                }
            }
            // A finished job (unzipped material or downloaded font) counts down pendingCount;
            // finish messages that arrive when nothing is pending are ignored.
            if (1 == msg.what && pendingCount > 0) { //素材解压完成或字体下载完成
                pendingCount--;
                // Only the last job resets the flags, progress and size, stops the ticker and
                // clears queued messages before reporting completion.
                if (pendingCount == 0) {
                    downloading = false;
                    pendingCount = 0;
                    sizeMb = 0.0;
                    materialProgress = 0;
                    fontProgress = 0;
                    materialLoading = false;
                    fontLoading = false;
                    if (tickHandler != null) {
                        tickHandler.removeCallbacksAndMessages(null);
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    loadCallback.loadSDKMaterialComplete();
                }
            } else if (2 == msg.what && pendingCount > 0) { //下载或解压失败
                showDownloadError();
                if (tickHandler != null) {
                    tickHandler.removeCallbacksAndMessages(null);
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                loadCallback.loadSDKMaterialError();
            }
        }
    };

    @Override
    public void unZipComplete() {
        // Posted to the handler because the unzip runs off the main thread on TaskExecutor.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void unZipError() {
        handler.sendEmptyMessage(2);
    }

    /**
     * 检查素材缓存目录，目录为空则删除；可用空间不足时弹窗提示
     */
    public void checkCache() {

        // The name is cut from the last slash onward and keeps that slash: "a/b/pack.zip" gives
        // "/pack.zip".
        String materialFileName = material.bi_video_resource.substring(material.bi_video_resource.lastIndexOf("/"), material.bi_video_resource.length());
        File sdkMaterialCache = AppCacheFileUtil.getCacheFileByName("sdkmaterial");
        File materialDir = new File(sdkMaterialCache, materialFileName);
        File[] files = materialDir.listFiles();
        // listFiles() returns null when the path is not a directory, so only an existing, empty
        // directory is deleted.
        if (materialDir.exists() && materialDir.isDirectory() && files != null && files.length <= 0) {
            materialDir.delete();
        }
        double availableSpaceMb = AppCacheFileUtil.getAvailableSpaceMb();
        // The dialog needs both too little free space and an archive over 30 MB: sizeMb 50 with 40
        // MB free shows it, while sizeMb 20 with 10 MB free does not.
        if (availableSpaceMb < sizeMb && 30.0 < sizeMb) {
            showNoSpaceDialog();
        }
    }

    public void startDownload() {
        // A second call while a download is running only shows a toast and leaves the running jobs
        // alone.
        if (downloading) {
            ToastUtil.showToast("正在下载素材...");
            return;
        }
        setText("努力下载中...");
        setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_prog_yellow_bg_blue));
        setProgress(0);
        // The count is cleared before the downloads start, so each download that starts adds
        // exactly one pending job.
        downloading = false;
        pendingCount = 0;
        if (materialLoading) {
            downloadMaterial();
        }
        if (fontLoading) {
            downloadFont();
        }
        // Set only after the downloads are started, so a start callback that runs before this line
        // sees false and shows the start toast.
        downloading = true;
        ticker = new TextTicker(this);
        tickHandler = new Handler(Looper.getMainLooper());
        // The first tip replaces the starting text after 3 seconds.
        tickHandler.postDelayed(ticker, 3000L);
    }


    private void downloadMaterial() {
        File cacheDir = AppCacheFileUtil.getCacheFileByName("sdkmaterial");
        // Without a cache directory the material download is skipped and not counted in
        // pendingCount.
        if (cacheDir == null) {
            return;
        }
        String materialFileName = material.bi_video_resource.substring(material.bi_video_resource.lastIndexOf("/"), material.bi_video_resource.length());
        // Counted before the download begins, so a finish message can never arrive before its job
        // is counted.
        pendingCount++;
        FileLoader.INSTANCE.downloadFile(cacheDir.getAbsolutePath() + File.separator + materialFileName, material.bi_video_resource, new MaterialDownloadListener(this));
    }

    /**
     * 下载字体
     */
    private void downloadFont() {
        File cacheDir = AppCacheFileUtil.getCacheFileByName(".localVideoLibFont");
        if (cacheDir == null) {
            return;
        }
        // Like the material name, this keeps the leading slash taken from the URL.
        String fontName = material.bi_video_libraryFont.substring(material.bi_video_libraryFont.lastIndexOf("/"), material.bi_video_libraryFont.length());
        pendingCount++;
        FileLoader.INSTANCE.downloadFile(cacheDir.getAbsolutePath() + File.separator + fontName, material.bi_video_libraryFont, new FontDownloadListener(this));
    }


    /**
     * Font completion is reported straight to the handler as message 1, since the font needs no
     * unzip.
     */
    private static class FontDownloadListener extends WeakHolder<DownLoadSDKMaterialProgressBar> implements IDownloadListener {

        FontDownloadListener(DownLoadSDKMaterialProgressBar view) {
            super(view);
        }

        @Override
        public void onLoadingStarted(String uri) {
            if (get() != null) {
                // The toast appears only while downloading is still false.
                if (!get().downloading) {
                    ToastUtil.showToast("开始下载素材");
                }
            }
        }

        @Override
        public void onLoadingFailed(String uri, String url) {
            // The listener holds the view through WeakHolder and does nothing once get() returns
            // null.
            if (get() != null) {
                get().handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onLoadingComplete(String uri, String url) {
            if (get() != null) {
                get().handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onLoadingProgressUpdate(String uri, int progress) {
            if (get() != null) {
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = progress;
                get().handler.sendMessage(msg);
            }
        }
    }

    /**
     * Unlike the font listener, a finished material download is not yet a finished job: it is
     * handed to UnZipTask, and only the unzip result sends message 1 or 2.
     */
    private static class MaterialDownloadListener extends WeakHolder<DownLoadSDKMaterialProgressBar> implements IDownloadListener {

        public MaterialDownloadListener(DownLoadSDKMaterialProgressBar view) {
            super(view);
        }

        @Override
        public void onLoadingStarted(String uri) {
            if (get() != null) {
                if (!get().downloading) {
                    ToastUtil.showToast("开始下载素材");
                }
            }
        }

        @Override
        public void onLoadingFailed(String uri, String url) {
            if (get() != null) {
                get().handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onLoadingComplete(String uri, String path) {
            if (get() != null) {
                TaskExecutor.submit(new UnZipTask(get(), path));
            }
        }

        @Override
        public void onLoadingProgressUpdate(String uri, int progress) {
            if (get() != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = progress;
                get().handler.sendMessage(msg);
            }
        }

    }

    /**
     * Runs on TaskExecutor and unzips the downloaded archive into the folder that holds it.
     */
    private static class UnZipTask extends WeakHolder<DownLoadSDKMaterialProgressBar> implements Runnable {

        String zipPath;
        File file;

        UnZipTask(DownLoadSDKMaterialProgressBar progressBar, String zipPath) {
            super(progressBar);
            this.zipPath = zipPath;
            file = new File(zipPath);
        }

        @Override
        public void run() {
            DownLoadSDKMaterialProgressBar progressBar = get();
            // An empty or missing file is reported as a failure instead of being unzipped; the
            // file is checked even when the view is gone, but a failure needs the view to post
            // message 2.
            if (file.isFile() && file.exists() && file.length() > 0) {
                UnZipUtil.unzip(zipPath, file.getParent());
            } else if (progressBar != null) {
                progressBar.handler.sendEmptyMessage(2);
                ToastUtil.showErrorToast("下载错误");
            }
        }
    }

    /**
     * Changes the tip text every 3 seconds for as long as tickHandler keeps its posted callbacks.
     */
    private static class TextTicker extends WeakHolder<DownLoadSDKMaterialProgressBar> implements Runnable {

        TextTicker(DownLoadSDKMaterialProgressBar progressBar) {
            super(progressBar);
        }

        @Override
        public void run() {
            DownLoadSDKMaterialProgressBar progressBar = get();
            if (progressBar != null) {
                // Tips cycle in order: index 0, 3, 6 show the first tip, 1, 4, 7 the second and 2,
                // 5, 8 the third.
                if (progressBar.tipIndex % 3 == 0) {
                    progressBar.setText("客官别急，马上就好~");
                } else if (progressBar.tipIndex % 3 == 1) {
                    progressBar.setText("等待的时候不如填填内容吧 ^ ^");
                } else if (progressBar.tipIndex % 3 == 2) {
                    progressBar.setText("努力下载中...");
                }
                progressBar.tipIndex++;
                if (progressBar.tickHandler != null) {
                    progressBar.tickHandler.postDelayed(this, 3000L);
                }
            }
        }
    }

    /**
     * 没空间弹窗
     */
    private void showNoSpaceDialog() {
        // Built on the activity found from this view's context.
        BiAlertDialog dialog = new BiAlertDialog(ProcessUtil.findActivity(context));
        // Shows a title and an image with only the cancel button, and setCancelable(false) means
        // the back key does not close it.
        dialog.setTitleRes(R.string.no_enough_available_size)
                .setCancelable(false)
                .setCancelText("好哒").setCancelTextColor(0xff333333)
                .setOkVisibility(View.GONE)
                .setBelowImageRes(R.drawable.img_externalcache_no_enough_available_size)
                .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 下载遇到错误显示
     */
    private void showDownloadError() {

        // Clearing downloading lets the next startDownload() call start again instead of only
        // showing the toast.
        if (context != null) {
            downloading = false;
            setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_prog_yellow_bg_yellow));
            setText("下载制作（" + sizeMb + "M）");
        }
    }

    public void setLoadSDKMaterialCallbackListener(ILoadSDKMaterialCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * The owner of the bar receives exactly one of these calls at the end of each load.
     */
    public interface ILoadSDKMaterialCallback {
        void loadSDKMaterialComplete();

        void loadSDKMaterialError();
    }
}
