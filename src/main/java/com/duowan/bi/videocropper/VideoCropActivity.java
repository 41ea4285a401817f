/*
 * Lets the user pick a time range of a video, and optionally a crop rectangle, then either returns
 * the range or runs a cropper that writes an output file and returns its path. setupViews reads
 * and checks the CropConfig from the intent, and onResume starts a background metadata load.
 * onVideoMetaLoaded then clamps the durations, sets startMs/endMs and the seek bar limits, sizes
 * the player and clip views and starts playback. Seek bar callbacks rewrite startMs/endMs, and a
 * delayed handler message jumps playback back to startMs so the range loops. The trim button leads
 * to startCrop, and the cropper callbacks either finish with a result or clear the cropping flag
 * and resume playback.
 */
package com.duowan.bi.videocropper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bi.baseui.dialog.VeLoadingDialog;
import com.duowan.bi.videocropper.media.FrameExtractor;
import com.duowan.bi.videocropper.task.FakeProgressTask;
import com.duowan.bi.videocropper.task.GetVideoMetadataTask;
import com.duowan.bi.videocropper.task.VideoMetadata;
import com.duowan.bi.videocropper.view.ClipView;
import com.duowan.bi.videocropper.view.HorizontalListView;
import com.duowan.bi.videocropper.view.VideoSliceSeekBar;
import com.dralavo.log.Logs;
import com.yy.bi.videocropper.R;
import tv.athena.klog.api.KLog;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;

import org.jetbrains.annotations.NotNull;

/**
 * 视频剪裁Activity
 */

public class VideoCropActivity extends VCBaseActivity implements View.OnClickListener, MyVideoCropper.CropperListener, FakeProgressTask.OnFakeProgressListener, VideoSliceSeekBar.SeekBarChangeListener {

    // 裁剪类型：0 不裁剪，1/2/3 需要裁剪
    @Retention(RetentionPolicy.SOURCE)
    public @interface CropType {
    }

    /**
     * The handler sends this to itself once the selected span has played; when it fires, playback
     * jumps back to startMs, so the range loops.
     */
    private final int MSG_SEEK_TO_START_POSITION = 0x3;

    /**
     * True from the moment a crop job starts until its error, end or cancel callback; it blocks a
     * second startCrop and stops resumePlayback from restarting the player.
     */
    boolean cropping;

    private VideoView videoView;
    private ClipView clipView;
    private TextView trimTextView;
    private TextView sliderTimeView;
    private View backView;
    private VideoSliceSeekBar seekBar;
    private HorizontalListView thumbList;

    private String inputPath;
    /**
     * Display size from the metadata; it sets the aspect ratio of the player view and scales the
     * on-screen clip rectangle back to video pixels.
     */
    private float videoWidth;
    private float videoHeight;
    /**
     * Created on the first crop and reused afterwards; cancelled and released in onDestroy.
     */
    MyVideoCropper cropper;
    private VeLoadingDialog loadingDialog;

    /**
     * Fixed output length used when fixProgress is on; it is clamped to the video length once the
     * metadata arrives.
     */
    private long outputDurationMs;
    private long minDurationMs; // 最小时长
    private long maxDurationMs; // 最大时长
    private int outputWidth;
    private int outputHeight;
    /**
     * Full video length in ms, set from the metadata; seek bar fractions are multiplied by it to
     * get startMs and endMs.
     */
    private int durationMs;
    private int outputBitrate; // 码率
    private String outputPath;  // 输出路径
    /**
     * 0 means no cropping. Type 1 shows the output size, rounded down to even and scaled to the
     * view. Types 2 and 3 pass outputWidth/outputHeight to the clip view. Any other value uses
     * ratio mode 2.
     */
    private @CropType
    int cropType; // 裁剪类型
    /**
     * False only when fixProgress is on and outputDurationMs is not positive, and then setupViews
     * closes the screen; so once setup completes normally, this is true.
     */
    private boolean durationValid;
    private boolean needCrop;
    /**
     * Kept so the configured start time can be read when the metadata arrives.
     */
    private CropConfig config;

    private Handler handler;

    private AlertDialog exitDialog;

    /**
     * Non-null only while a metadata load is running; onResume checks it to avoid starting a
     * second load.
     */
    private GetVideoMetadataTask metadataTask;
    private VideoThumbnailAdapter thumbAdapter;
    private FrameExtractor frameExtractor;

    private boolean fixProgress; // 是否采用解决进度条拖动解耦方式
    /**
     * Selected range in ms within the video. It is written by onVideoMetaLoaded and by seek bar
     * drags, and read when looping playback and when cropping.
     */
    private int startMs;
    private int endMs;

    /**
     * Launches the screen for a result; the config travels as a Serializable extra under
     * EXTRA_CONFIG and is read back in setupViews.
     */
    static void start(Activity context, CropConfig config, int requestCode) {
        Intent intent = new Intent(context, VideoCropActivity.class);
        intent.putExtra(CropIntentHelper.EXTRA_CONFIG, config);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity variant, but the result is delivered to the fragment's
     * onActivityResult.
     */
    static void start(Fragment context, CropConfig config, int requestCode) {
        Intent intent = new Intent(context.getContext(), VideoCropActivity.class);
        intent.putExtra(CropIntentHelper.EXTRA_CONFIG, config);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Inflates the layout, looks up the views and routes seek bar changes to this activity; it
     * returns true in every case.
     */
    @Override
    public boolean checkArguments(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.vc_activity_video_crop);
        clipView = findViewById(R.id.clip_view);
        videoView = findViewById(R.id.video_player);
        trimTextView = findViewById(R.id.trim_tv);
        sliderTimeView = findViewById(R.id.slider_time);
        thumbList = findViewById(R.id.video_tailor_image_list);
        seekBar = findViewById(R.id.slice_seek_bar);
        seekBar.setSeekBarChangeListener(this);
        backView = findViewById(R.id.back_iv);
        clipView.setClipStrokeColor(Color.WHITE);
        return true;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // The handler reaches the activity through a SoftReference and checks isFinishing before
        // acting, so a pending loop message does nothing once the screen is finishing.
        handler = new CropHandler(new SoftReference<>(this));
        trimTextView.setOnClickListener(this);
        backView.setOnClickListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback reaches the end of the file, restart at the range start and rearm
                // the loop timer for the range length.
                if (null != videoView && startMs >= 0) {
                    videoView.seekTo(startMs);
                    videoView.start();
                    scheduleProgressUpdate(endMs - startMs);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only logs the error; returning false reports it to the player as not handled.
                Logs.tag("VideoCropActivity").e("onError:what " + what + ",extra" + extra);
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Start as soon as the player is ready and arm the loop timer for one range
                // length; for a range of 2000–7000 ms it fires after 5000 ms.
                if (null != videoView) {
                    videoView.start();
                    scheduleProgressUpdate(endMs - startMs);
                }
            }
        });
    }

    @Override
    public void setupViews(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing intent or config shows an error toast and closes the screen; every other
        // setting is read from this config.
        CropConfig config = intent == null ? null : (CropConfig) intent.getSerializableExtra(CropIntentHelper.EXTRA_CONFIG);
        if (null == config) {
            showToast(R.string.video_crop_ex_param_error);
            finish();
            return;
        }
        this.config = config;

        inputPath = config.getInputVideoPath();
        outputDurationMs = config.getOutputVideoDurationMs();
        minDurationMs = config.getMinOutputVideoDurationMs();
        maxDurationMs = config.getMaxOutputVideoDurationMs();
        outputWidth = config.getOutputVideoWidth();
        outputHeight = config.getOutputVideoHeight();
        cropType = config.getCropType();
        outputBitrate = config.getOutputBitrate();
        outputPath = config.getOutputVideoPath();
        fixProgress = config.isFixProgress();
        // The input must be an existing file; otherwise the screen closes with the path shown in
        // the toast.
        if (inputPath == null || !new File(inputPath).exists()) {
            showToast(String.format(getString(R.string.video_crop_ex_video_no_find), inputPath));
            finish();
            return;
        }

        // In free mode the bounds are normalised: swapped if reversed, and the minimum floored at
        // zero. For example, min 15000 and max 3000 become min 3000 and max 15000.
        if (!fixProgress) {
            if (minDurationMs > maxDurationMs) {
                long temp = minDurationMs;
                minDurationMs = maxDurationMs;
                maxDurationMs = temp;
            }
            if (minDurationMs < 0) {
                minDurationMs = 0;
            }
        }
        // Fixed mode needs a positive output length; free mode always passes here.
        durationValid = !fixProgress || outputDurationMs > 0;
        if (!durationValid) {
            showToast(R.string.video_crop_ex_all_params_error);
            finish();
            return;
        }
        needCrop = cropType != 0;

        if (!needCrop) {
            clipView.setVisibility(View.GONE);
        }

        // The extractor is bound to the input path now and handed to the thumbnail adapter once
        // the duration is known.
        frameExtractor = new FrameExtractor();
        frameExtractor.setVideoPath(inputPath);
    }

    /**
     * Loads the metadata in the background. On error the screen closes; on success the result is
     * applied only while the activity is alive. Clearing metadataTask in both cases lets onResume
     * tell a running load from a finished one.
     */
    private void startMetadataTask(String input) {
        metadataTask = new GetVideoMetadataTask(new GetVideoMetadataTask.OnTaskResultListener() {
            @Override
            public void onPostError(Exception e) {
                KLog.e("VideoCropActivity", "onPostError", e);
                metadataTask = null;
                finish();
            }

            @Override
            public void onPostResult(VideoMetadata metadata) {
                KLog.i("VideoCropActivity","onPostResult metadata=%s",metadata.toString());
                metadataTask = null;
                if (!isDestroyed() && !isFinishing()) {
                    onVideoMetaLoaded(metadata);
                }
            }
        });
        metadataTask.execute(input);
    }

    /**
     * Applies the video's size, length and bitrate. It clamps the requested durations, sets
     * startMs/endMs and the seek bar limits, and builds the thumbnail strip, then sizes the views
     * and starts playback.
     */
    public void onVideoMetaLoaded(VideoMetadata videoMeta) {
        KLog.i("VideoCropActivity", "onGetVideoMetaSuccess videoMeta=" + videoMeta.toString());
        videoWidth = videoMeta.getDisplayWidth();
        videoHeight = videoMeta.getDisplayHeight();
        if (durationValid) {
            if (fixProgress) {
                // Fixed mode: a requested length longer than the video shrinks to the whole video.
                if (outputDurationMs > videoMeta.durationMs) {
                    outputDurationMs = videoMeta.durationMs;
                }
            } else {
                // Free mode: the maximum is capped at the video length, but a minimum longer than
                // the video cannot be met, so the screen closes with a toast.
                if (maxDurationMs > videoMeta.durationMs) {
                    maxDurationMs = videoMeta.durationMs;
                }

                if (minDurationMs > videoMeta.durationMs) {
                    Toast.makeText(this, R.string.video_crop_too_short, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            durationMs = (int) videoMeta.durationMs;
            if (fixProgress) {
                // Fixed mode: the window starts at the configured start and spans
                // outputDurationMs, and the seek bar keeps its width at
                // outputDurationMs/durationMs. For example, 10000 of 40000 ms gives 0.25.
                startMs = (int) config.getOutputStartTimeMs();
                endMs = (int) outputDurationMs + startMs;
                seekBar.setProgressMinDiff((float) outputDurationMs / durationMs);
                seekBar.setFixProgress(true);
                updateSelectedTime((int) outputDurationMs);
            } else {
                // Free mode picks the first window from the configured start. For a 30000 ms video
                // with min 5000 and max 15000: start 28000 overruns even the minimum, so the
                // window is 25000–30000. Start 20000 gives 20000–30000, and start 5000 gives
                // 5000–20000.
                if (config.getOutputStartTimeMs() + minDurationMs > durationMs) {
                    startMs = (int) Math.max(0, durationMs - minDurationMs);
                    endMs = durationMs;
                } else if (config.getOutputStartTimeMs() + maxDurationMs > durationMs) {
                    startMs = (int) config.getOutputStartTimeMs();
                    endMs = durationMs;
                } else {
                    startMs = (int) config.getOutputStartTimeMs();
                    endMs = (int) (startMs + maxDurationMs);
                }
                // Seek bar limits are fractions of the video length; min 5000 and max 15000 of
                // 30000 ms give 0.1667 and 0.5.
                seekBar.setProgressMinDiff(minDurationMs * 1f / durationMs);
                seekBar.setProgressMaxDiff(maxDurationMs * 1f / durationMs);
                seekBar.setProgress(startMs * 1f / durationMs, endMs * 1f / durationMs);
                seekBar.setFixProgress(false);
                updateSelectedTime(endMs - startMs);
            }

            // A non-zero start is pushed to the seek bar as fractions of the full length; in fixed
            // mode this is the only place the window position is set.
            if (startMs != 0) {
                seekBar.setProgress(startMs * 1f / videoMeta.durationMs, endMs * 1f / videoMeta.durationMs);
            }
        } else {
            seekBar.setVisibility(View.INVISIBLE);
        }

        // A non-positive configured bitrate falls back to the source bitrate.
        if (outputBitrate <= 0) {
            outputBitrate = (int) videoMeta.bitrate;
        }

        // The adapter gets the full video length and the shared frame extractor to build the
        // thumbnail strip.
        thumbAdapter = new VideoThumbnailAdapter(VideoCropActivity.this, (int) videoMeta.durationMs, frameExtractor);
        thumbList.setAdapter(thumbAdapter);

        // Layout and playback proceed only while the activity is alive.
        if (!isDestroyed() && !isFinishing()) {
            updateVideoLayout();
            playVideo();
        }
    }

    /**
     * Fits the player to its parent while keeping the video's aspect ratio. A landscape video
     * fills the parent width, and a portrait or square one fills its height; the clip overlay gets
     * the same size and centring. For example, a 1920x1080 video in a 1080 px wide parent becomes
     * 1080x607. The clip view's ratio mode is then chosen from cropType.
     */
    private void updateVideoLayout() {
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        RelativeLayout.LayoutParams clipLayoutParams = new RelativeLayout.LayoutParams(videoLayoutParams.width, videoLayoutParams.height);
        if (videoWidth > videoHeight) {
            videoLayoutParams.width = ((ViewGroup) videoView.getParent()).getWidth();
            videoLayoutParams.height = (int) (videoLayoutParams.width * videoHeight / videoWidth);
            clipLayoutParams.width = videoLayoutParams.width;
            clipLayoutParams.height = videoLayoutParams.height;
            clipLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            videoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            videoLayoutParams.height = ((ViewGroup) videoView.getParent()).getHeight();
            videoLayoutParams.width = (int) (videoLayoutParams.height * videoWidth / videoHeight);
            clipLayoutParams.width = videoLayoutParams.width;
            clipLayoutParams.height = videoLayoutParams.height;
            clipLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            videoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        videoView.setLayoutParams(videoLayoutParams);
        clipView.setLayoutParams(clipLayoutParams);

        if (!needCrop) {
            clipView.setVisibility(View.GONE);
        } else if (cropType == 1) {
            // Type 1 with no valid output size uses the video size.
            if (outputWidth <= 0 || outputHeight <= 0) {
                outputWidth = (int) videoWidth;
                outputHeight = (int) videoHeight;
            }
            //要求宽高都必须是2的倍数
            int temp = outputWidth % 2 == 1 ? outputWidth - 1 : outputWidth;
            // For example, 721x405 becomes 720x404.
            outputWidth = temp;
            temp = outputHeight % 2 == 1 ? outputHeight - 1 : outputHeight;
            outputHeight = temp;

            // Scale from video pixels to view pixels, so the clip box shows the output ratio at
            // view size. A 1920 px video shown at 1080 px gives 0.5625, so a 720x404 output shows
            // as 405x227.
            float scale = clipLayoutParams.width / videoWidth;

            int showWidth = (int) (outputWidth * scale);
            int showHeight = (int) (outputHeight * scale);

            clipView.setAspectRatio(showWidth, showHeight);
            clipView.setRatioMode(0);
        } else if (cropType == 3 || cropType == 2) {
            clipView.setAspectRatio(outputWidth, outputHeight);
            clipView.setRatioMode(1);
        } else {
            clipView.setRatioMode(2);
        }
    }

    private void playVideo() {
        try {
            videoView.setVideoPath(inputPath);
            videoView.start();
        } catch (Exception e) {
            KLog.e( "VideoCropActivity", "playVideo error", e);
            showToast(R.string.video_crop_ex_video_player_error);
        }
    }

    /**
     * Formats the span, capped at the video length, as minutes and seconds using the string
     * resources. Seconds are left out when they are zero and there are whole minutes: 125000 ms
     * shows 2 min 5 s, 120000 ms shows 2 min, and both 0 and 500 ms show 0 s.
     */
    private void updateSelectedTime(int timeMs) {
        timeMs = timeMs > durationMs ? durationMs : timeMs;
        int second = timeMs / 1000;
        StringBuilder sb = new StringBuilder(getString(R.string.video_crop_ex_had_select));
        int min = second / 60;
        sb.append(min > 0 ? min + getString(R.string.video_crop_ex_min) : "");

        int sec = second % 60;
        sb.append(sec > 0 || min == 0 && sec == 0 ? sec + getString(R.string.video_crop_ex_second) : "");
        sliderTimeView.setText(sb.toString());
    }

    /**
     * Only one loop message is pending at a time: any earlier one is removed before the new delay
     * is set.
     */
    private void scheduleProgressUpdate(long delays) {
        handler.removeMessages(MSG_SEEK_TO_START_POSITION);
        handler.sendEmptyMessageDelayed(MSG_SEEK_TO_START_POSITION, delays);
    }

    private void cancelProgressUpdate() {
        handler.removeMessages(MSG_SEEK_TO_START_POSITION);
    }

    @Override
    public void onClick(View v) {
        if (trimTextView == v) {
            // Since setup leaves durationValid true, the trim button leads to startCrop; the loop
            // timer stops first so playback is not moved while the crop starts.
            if (needCrop || durationValid) {
                cancelProgressUpdate();
                startCrop();
            } else {
                finish();
            }
        } else if (backView == v) {
            showExitDialog();
        }
    }

    /**
     * The checks run in order: a job already running, the no-crop shortcut, free space, known
     * sizes, then a writable output folder. Only after all of them pass is cropping set and the
     * cropper called.
     */
    private void startCrop() {
        if (cropping) {
            showToast(R.string.video_crop_ing_tips);
            return;
        }

        // Without cropping no file is written; the result carries clip_start_time and
        // clip_end_time in ms.
        if (!needCrop) {
            Intent intent = new Intent();
            intent.putExtra("clip_start_time", startMs);
            intent.putExtra("clip_end_time", endMs);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // Below the free-space threshold a dialog is shown and nothing starts.
        if (StorageUtils.getAvailableSpace(this) < 50) {
            showNotEnoughSpaceDialog();
            return;
        }

        // Both the video size and the laid-out view size are needed to map the clip rectangle to
        // video pixels.
        if (videoWidth == 0 || videoHeight == 0 || videoView.getWidth() == 0 || videoView.getHeight() == 0) {
            showToast(R.string.video_crop_param_error);
            return;
        }

        // The parent folder is created if missing; an unwritable folder aborts before cropping is
        // set.
        File output = new File(outputPath);
        if (!output.getParentFile().exists()) {
            output.getParentFile().mkdirs();
        }

        if (!output.getParentFile().canWrite()) {
            showToast(R.string.video_crop_ex_video_path_invalid);
            return;
        }
        cropping = true;

        // One cropper is reused across attempts, with this activity as its listener.
        if (cropper == null) {
            cropper = new MyVideoCropper();
            cropper.setCropperListener(this);
        }

        KLog.i( "VideoCropActivity", "ffmpeg startTime: " + startMs + ", endTime:" + endMs);
        if (needCrop) {
            // The clip rectangle is in view pixels, and scaling by video width over view width
            // maps it to video pixels. A 1080 px view of a 1920 px video gives 1.778, so a left
            // edge of 90 becomes 160.
            Rect rect = clipView.getClipRect();
            float scale = videoWidth / videoView.getWidth();
            int left = (int) (rect.left * scale);
            int top = (int) (rect.top * scale);
            int width = (int) (rect.width() * scale);
            int height = (int) (rect.height() * scale);
            Rect realRect = new Rect(left, top, left + width, top + height);

            int width_temp;// 真实输出宽、高
            int height_temp;
            // Types 1 and 3 output at the configured size. Other types output the mapped rectangle
            // rounded down to even sizes, so 607x341 becomes 606x340.
            if (1 == cropType || 3 == cropType) {
                width_temp = outputWidth;
                height_temp = outputHeight;
            } else {
                // 要求宽高都必须是2的倍数
                width_temp = width % 2 == 1 ? width - 1 : width;
                height_temp = height % 2 == 1 ? height - 1 : height;
            }

            if (durationValid) {
                // Times go to the cropper in seconds as floats; a range of 5000–20000 ms gives
                // start 5.0 and length 15.0.
                cropper.trimAndCrop(inputPath, startMs / 1000f, (endMs - startMs) / 1000f, realRect, width_temp, height_temp, outputBitrate, outputPath);
            } else {
                cropper.crop(inputPath, realRect, outputWidth, outputHeight, outputBitrate, outputPath);
            }
        } else {
            cropper.trim(inputPath, startMs / 1000, (endMs - startMs) / 1000, outputBitrate, outputPath);

        }
        // Showing the loading dialog also pauses the player and stops the loop timer.
        showLoadingDialog();
    }

    /**
     * Progress is only logged; onFakeProgress and onEnd route here too.
     */
    @Override
    public void onProgress(final float progress) {
        Log.e("VideoCropActivity", "Cropper progress: " + progress);
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        // Cropper callbacks are posted to the UI thread before they touch state or dialogs. On
        // error, the flag is cleared, the dialogs close and the video resumes, so the user can try
        // again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cropping = false;
                showToast(getString(R.string.video_crop_ex_crop_fail) + ":" + errorCode + ", " + errorMessage);
                dismissProgressDialog();
                dismissLoadingDialog();
                resumeVideo();
            }
        });
    }

    @Override
    public void onEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finished job that left no output file counts as a failure. Otherwise the path
                // is returned as OUTPUT_VIDEO_PATH and the screen closes.
                if (outputPath == null || !new File(outputPath).exists()) {
                    cropping = false;
                    showToast(getString(R.string.video_crop_ex_crop_fail));
                    dismissLoadingDialog();
                    resumeVideo();
                    return;
                }
                cropping = false;
                onProgress(100f);
                dismissProgressDialog();
                dismissLoadingDialog();

                Intent intent = new Intent();
                intent.putExtra("OUTPUT_VIDEO_PATH", outputPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onFakeProgress(int progress, int total, int delays) {
        onProgress(progress);
    }

    @Override
    public void onExtraInfo(int status, final String extraMsg) {
    }

    /**
     * Package-private so CancelCropAction can close the dialog.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoading();
        }
    }

    private void showLoadingDialog() {
        // The dialog is built once and reused; its cancel action stops the job through
        // CancelCropAction.
        if (loadingDialog == null) {
            loadingDialog = new VeLoadingDialog();
            loadingDialog.setCancelListener(new VeLoadingDialog.IVeLoadingCancelListener() {

                @Override
                public void onDismiss(@NotNull VeLoadingDialog veLoadingDialog) {

                }

            });
            loadingDialog.setCancelAction(new CancelCropAction(this));
        }
        loadingDialog.showLoading(this, "crop video loading progress");
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes unless a crop is running. The metadata load starts only when no
        // thumbnails exist and no load is running, so returning to the screen does not reload it.
        resumePlayback();
        if (thumbAdapter == null && metadataTask == null) {
            startMetadataTask(inputPath);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    private void resumePlayback() {
        // Rearms the loop timer for the time left until endMs: position 8000 with endMs 20000
        // waits 12000 ms. A position past endMs gives a negative delay, which Handler treats as
        // zero.
        if (!cropping && null != videoView) {
            videoView.start();
            scheduleProgressUpdate(endMs - videoView.getCurrentPosition());
        }
    }

    private void pausePlayback() {
        if (null != videoView) {
            videoView.pause();
            cancelProgressUpdate();
        }
    }

    /**
     * Used after a crop fails or is cancelled; it rearms the loop timer from the current position
     * in the same way as resumePlayback.
     */
    final void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
            scheduleProgressUpdate(endMs - videoView.getCurrentPosition());
        }
    }

    /**
     * The timer stops before the pause, so no pending message can seek a paused player.
     */
    private void pauseVideo() {
        cancelProgressUpdate();
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void dismissProgressDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    private void showNotEnoughSpaceDialog() {
        // Not cancelable; the OK button only closes it.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.video_crop_not_enough_space_tips))
                .setPositiveButton(R.string.video_crop_permission_ok, null)
                .show();
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.video_crop_exit_tips)
                .setPositiveButton(R.string.video_crop_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.video_crop_exit_cancel, null)
                .show();
    }

    /**
     * Back goes through the same exit confirmation instead of closing directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the loop timer and releases the player, then nulls it so listeners that check
        // videoView do nothing. Any cropper is cancelled and released, and a running metadata load
        // is interrupted.
        cancelProgressUpdate();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }

        if (cropper != null) {
            cropper.cancel();
            cropper.release();
        }

        if (metadataTask != null && !metadataTask.isCancelled()) {
            metadataTask.cancel(true);
        }
    }

    @Override
    public void onSeekBarValueChanged(float minValue, float maxValue, int action) {
        // Converts the seek bar fractions to ms: 0.25 and 0.75 of 40000 ms give 10000–30000. In
        // fixed mode the span is then cut to outputDurationMs.
        startMs = (int) (minValue * durationMs);
        endMs = (int) (maxValue * durationMs);

        Log.e("VideoCropActivity", "onSeekBarValueChanged start=" + startMs + ",end=" + endMs + ",total=" + (endMs - startMs));

        if (fixProgress) {
            if (endMs - startMs > outputDurationMs) {
                endMs = (int) (startMs + outputDurationMs);
            }
        }

        updateSelectedTime(Math.round(endMs - startMs));
    }

    @Override
    public void onSeekBarThumbTouchUp(VideoSliceSeekBar.DraggingStatus draggingStatus) {
        // Only when the reported status is NONE does playback jump to the new start and the loop
        // timer restart.
        if (draggingStatus == VideoSliceSeekBar.DraggingStatus.NONE) {
            Log.e("HHHH", "onSeekBarThumbTouchUp.mStartPositionMs" + startMs);
            videoView.seekTo(startMs);
            videoView.start();
            scheduleProgressUpdate(endMs - startMs);
        }
    }

    /**
     * Called by the handler when the loop delay ends. A paused player is left alone; otherwise it
     * jumps back to startMs and rearms the timer, which makes the range loop.
     */
    private void seekToStartIfPlaying() {
        if (null != videoView && videoView.isPlaying()) {
            Logs.tag("HHHH").e("shouldSeekToStartPosition.mStartPositionMs" + startMs);
            videoView.seekTo(startMs);
            videoView.start();
            scheduleProgressUpdate(endMs - startMs);
        }
    }

    /**
     * Turns each delayed loop message into a seekToStartIfPlaying call on the activity.
     */
    private static class CropHandler extends Handler {
        SoftReference<VideoCropActivity> activityRef;

        public CropHandler(SoftReference<VideoCropActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                VideoCropActivity videoCropActivity = activityRef.get();
                if (null != videoCropActivity && !videoCropActivity.isFinishing()) {
                    videoCropActivity.seekToStartIfPlaying();
                }
            }
        }
    }

    /**
     * Cancel action of the loading dialog: clears cropping, cancels the running job, resumes
     * playback and closes the dialog. It holds a strong reference to the activity.
     */
    static class CancelCropAction implements DialogInterface.OnClickListener {
        VideoCropActivity activity;

        CancelCropAction(VideoCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            this.activity.cropping = false;
            if (this.activity.cropper != null) {
                this.activity.cropper.cancel();
            }
            this.activity.resumeVideo();
            this.activity.dismissLoadingDialog();
        }
    }
}
