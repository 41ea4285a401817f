/*
 * Drives a video preview screen: it inflates a layout holding a video view and a cover image, sets
 * up playback from the fragment arguments, and passes player events on to registered
 * PreviewListener objects. The player message and render-start callbacks are registered in
 * setVideoPath. They switch the cover's visibility, update the playing flag and call the
 * listeners. One lazily created Handler runs both the delayed cover hide and a progress task that
 * reposts itself every 30 ms while playing is true. Most public methods forward straight to the
 * video view, so they need onViewCreated to have run first.
 */
package com.duowan.minivideo.main.camera.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoSize;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.edit.MediaEditor;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.svplayer.MediaPlayer;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.LinkedList;
import java.util.List;

public class BaseVideoPreviewFragment extends BaseFragment {
    private static final String TAG = "VideoPreviewFragment";

    private BaseVideoView videoView;
    private ImageView coverView;
    private FrameLayout container;

    // media data
    private String mVideoPath = "";
    private MediaEditor mVideoFilter;

    /**
     * Every player event walks this list in insertion order; addListener rejects null but not
     * duplicates, so a listener added twice receives each callback twice.
     */
    private List<PreviewListener> listeners = new LinkedList<>();
    /**
     * Read only when playback completes: true restarts the player, false ends in the idle state.
     */
    private boolean loopPlay;
    /**
     * Only read in onViewCreated, so setRotateEnabled affects the video view only when called
     * before the view is created.
     */
    private boolean rotateEnabled = true;

    /**
     * All delayed work (progress ticks and the cover hide) is posted here, so one
     * removeCallbacksAndMessages(null) call in onPause or onDestroy drops all of it.
     */
    private Handler mHandler;

    /**
     * The fragment's own record of playback, not a query to the player; it changes only in
     * notifyPlayingState, and isPlaying and the progress task read it.
     */
    private boolean playing;
    /**
     * Set by onPause when it interrupts playback, or by callers; onResume consumes it once and
     * clears it.
     */
    private boolean resumeOnResume;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_video_preview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.preview_video);
        if (rotateEnabled) {
            videoView.setRotateEnabled(rotateEnabled);
            videoView.setRotateDirection(true);
        }
        coverView = view.findViewById(R.id.preview_cover);
        // The layout root must be a FrameLayout for this cast, and setVideoSize resizes this root.
        container = (FrameLayout) view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Used when there are no arguments or the background key is absent, so both views always
        // get some background.
        int backgroundColor = -15461356;
        Bundle args = getArguments();
        if (args != null) {
            backgroundColor = args.getInt("data_init_video_background", -15461356);
            // An empty or missing path is only logged by setVideoPath; the steps below, including
            // start, still run.
            this.setVideoPath(args.getString("data_init_video_path"));
            // A new MediaEditor is built each time the activity is created, configured with the
            // music path, the two rates and the music start time, then handed to the video view.
            MediaEditor mediaEditor = new MediaEditor(BasicConfig.getInstance().getAppContext());
            mediaEditor.setMusicInfo(args.getString("data_init_music_path"),
                    args.getFloat("data_init_video_rate"),
                    args.getFloat("data_init_music_rate"),
                    args.getInt("data_init_music_start_time"));
            this.setVideoFilter(mediaEditor);
            this.loadCover(args.getString("data_init_cover_path"));
            this.setLayoutMode(args.getInt("data_init_music_layout_mode", 1));
            // getInt with no default returns 0 when this key is absent.
            this.setAVSyncBehavior(args.getInt("DATA_INIT_VIDEO_BEHAVIOR"));

            // Playback starts automatically only when arguments exist; without them a caller must
            // set the path and call start itself.
            this.start();
        }
        videoView.setBackGroundColor(backgroundColor);
        coverView.setBackgroundColor(backgroundColor);
    }

    /**
     * With no cover path the video path itself is passed to the image loader. Both branches scale
     * FIT_CENTER and show bg_default_video as the placeholder.
     */
    public void loadCover(String filePath) {
        if (FP.empty(filePath)) {
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader2.loadImage(mVideoPath, coverView, R.drawable.bg_default_video);
        } else {
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader2.loadImage(filePath, coverView, R.drawable.bg_default_video);
        }
    }

    /**
     * Loads the cover image rotated by the given degrees.
     *
     * @param filePath The path of the origin cover image file path
     * @param rotate   the rotate degrees
     */
    public void loadCoverWithRotation(String filePath, final float rotate) {
        // An exact zero delegates to loadCover. Otherwise the bitmap is loaded at original size
        // and redrawn through a rotation Matrix with filtering. For example, a 1280x720 image
        // rotated by 90 becomes a 720x1280 bitmap. Returning false from both callbacks leaves
        // Glide's default handling in place, and a failed load leaves the cover as it was.
        if (rotate == 0) {
            loadCover(filePath);
        } else {
            if (FP.empty(filePath)) {
                filePath = mVideoPath;
            }
            ImageLoader2.loadBitmap(coverView.getContext(), filePath, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    coverView.setImageBitmap(rotateBitmap);
                    return false;
                }
            });
        }
    }

    public void setCoverDrawable(Drawable drawable) {
        if (coverView != null) {
            // Requires a non-null drawable; a null coverView (before view creation) skips
            // everything.
            if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
                coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            coverView.setImageDrawable(drawable);
        }
    }

    public void setLayoutMode(int mode) {
        videoView.setLayoutMode(mode);
    }

    /**
     * An empty path returns early, keeping the previous path and callbacks. Otherwise both player
     * callbacks are re-registered on every call, and the cover is shown while not playing so it
     * hides the view until rendering starts.
     */
    public void setVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            MLog.warn(TAG, "videoPath is empty");
            return;
        }
        videoView.setVideoPath(videoPath);
        mVideoPath = videoPath;
        videoView.setMediaPlayerListener(this::handlePlayerMessage);
        videoView.setOnRenderStartListener(this::onRenderStart);
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Message codes match the names in the log lines; only completion (4) and prepared (3) do more
     * than log.
     */
    private void handlePlayerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                break;
            case 5:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                break;
            case 2:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                break;
            case 7:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PLAYING");
                break;
            case 6:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                break;
            case 4:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_COMPLETED");
                // Runs before the playing check. In the non-looping case the state is cleared
                // below, so the tick 30 ms later sees isPlaying false and returns without
                // reporting.
                startProgressUpdates();
                if (playing) {
                    for (PreviewListener listener : listeners) {
                        final long duration = videoView.getDuration();
                        // Reports duration/duration so listeners see the end position, which ticks
                        // at 30 ms intervals may have skipped.
                        listener.onProgress(duration, duration);
                    }
                    if (loopPlay) {
                        // Restarts without seekTo, unlike start(); playing stays true, so the
                        // pending progress tick keeps running.
                        videoView.start();
                    } else {
                        notifyPlayingState(false);
                        for (PreviewListener listener : listeners) {
                            listener.onPlayerIdle();
                        }
                    }
                }
                break;
            case 3:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PREPARED");
                for (PreviewListener listener : listeners) {
                    // Sent whether or not the fragment considers itself playing.
                    listener.onPrepared();
                }
                break;
            case -1:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_ERROR");
                break;
        }
    }

    private void onRenderStart(MediaPlayer mediaPlayer) {
        MLog.debug(TAG, "onRenderStart");
        // Listeners hear about render start at once, while the cover hides 80 ms later; onPause
        // clears the handler, so it can cancel a pending hide.
        getHandler().postDelayed(this::hideCover, 80);

        for (PreviewListener listener : listeners) {
            listener.onRenderStart();
        }
    }

    private void hideCover() {
        coverView.setVisibility(View.INVISIBLE);
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    private void notifyPlayingState(boolean playing) {
        // Assigned before the listeners run, so a listener that calls isPlaying already sees the
        // new state. Stopping posts nothing new; the progress loop ends on its next tick.
        this.playing = playing;
        if (playing) {
            for (PreviewListener listener : listeners) {
                listener.showPauseIcon();
            }
            startProgressUpdates();
        } else {
            for (PreviewListener listener : listeners) {
                listener.showPlayIcon();
            }
        }
    }

    private Handler getHandler() {
        if (mHandler == null) {
            // A no-argument Handler binds to the looper of the thread that first calls getHandler.
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * Each tick reports (position, duration) as returned by the video view and reposts itself, so
     * at most about 33 reports arrive per second. The first tick that finds playing false ends the
     * loop.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                MLog.debug(TAG, "onProgress but not playing");
                return;
            }
            int currentPosition = videoView.getCurrentVideoPostion();
            int duration = videoView.getDuration();
            for (PreviewListener listener : listeners) {
                listener.onProgress(currentPosition, duration);
            }
            getHandler().postDelayed(this, 30);
        }
    };

    public void setResumeOnResume(boolean resumeOnResume) {
        this.resumeOnResume = resumeOnResume;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeOnResume) {
            this.resume();
            resumeOnResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.debug(TAG, "onPause");
        // Only an active preview is flagged for resumption, so a preview paused by the user stays
        // paused after onResume.
        if (isPlaying()) {
            resumeOnResume = true;
            this.pause();
        }
        // Drops pending progress ticks and any pending cover hide.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.debug(TAG, "onDestroy");
        if (progressRunnable != null) {
            getHandler().removeCallbacks(progressRunnable);
        }
        // Detaching both callbacks means later player events no longer reach this fragment's
        // listeners or touch its views.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnRenderStartListener(null);
            videoView.setMediaPlayerListener(null);
        }
        if (coverView != null) {
            coverView.setImageBitmap(null);
        }
        getHandler().removeCallbacksAndMessages(null);
    }

    public void start() {
        MLog.debug(TAG, "start");
        // Seeking to 0 makes start always replay from the beginning, whereas resume continues from
        // the current position.
        videoView.seekTo(0);
        videoView.start();
        notifyPlayingState(true);
    }

    public void resume() {
        MLog.debug(TAG, "resume");
        videoView.start();
        notifyPlayingState(true);
    }

    public void pause() {
        MLog.debug(TAG, "pause");
        videoView.pause();
        notifyPlayingState(false);
    }

    public void stop() {
        // pause always clears playing, so after stop the cover is visible again.
        this.pause();
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public RectF getCurrentVideoRect() {
        return videoView.getCurrentVideoRect();
    }

    public int getDuration() {
        MLog.debug(TAG, "getDuration");
        return videoView.getDuration();
    }

    public void setRotateEnabled(boolean enabled) {
        MLog.debug(TAG, "setRotateEnabled  %s", enabled);
        this.rotateEnabled = enabled;
    }

    public void setLoopPlay(boolean enabled) {
        MLog.debug(TAG, "setLoopPlay");
        this.loopPlay = enabled;
    }

    public void setAVSyncBehavior(int behavior) {
        MLog.debug(TAG, "setAVSyncBehavior");
        videoView.setAVSyncBehavior(behavior);
    }

    public void seekTo(long time) {
        MLog.debug(TAG, "seekTo [time:%d]", time);
        // The long is narrowed to int, so values above Integer.MAX_VALUE wrap around.
        videoView.seekTo((int) time);
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public PlayerFilterSessionWrapper getPlayerFilterSession() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    public void addListener(PreviewListener listener) {
        if (listener == null) {
            return;
        }
        // The progress loop starts when the first listener arrives; its tick still returns
        // immediately if nothing is playing.
        boolean needStart = listeners.isEmpty();
        listeners.add(listener);
        if (needStart) {
            // 需要启动刷新
            startProgressUpdates();
        }
    }

    public void removeListener(PreviewListener listener) {
        listeners.remove(listener);
        // Removing the last listener cancels the next tick; removing an absent listener changes
        // nothing else.
        if (listeners.isEmpty()) {
            getHandler().removeCallbacks(progressRunnable);
        }
    }

    public void clearListeners() {
        listeners.clear();
        getHandler().removeCallbacks(progressRunnable);
    }

    public void startRepeatRender() {
        MLog.debug(TAG, "startRepeatRender");
        videoView.startRepeatRender();
    }

    public void stopRepeatRender() {
        MLog.debug(TAG, "stopRepeatRender");
        videoView.stopRepeatRender();
    }

    public int addAudioFileToPlay(String audioFilePath, long audioMixStartUs,
                                  long audioMixEndUs, boolean loop, long leftVolume) {
        return videoView.addAudioFileToPlay(audioFilePath, audioMixStartUs, audioMixEndUs, loop, leftVolume);
    }

    public int addMagicAudioToPlay(int action, String[] paths) {
        return videoView.addMagicAudioToPlay(action, paths);
    }

    public void stopPlayAudio(int audioId, int fadeoutTime) {
        videoView.stopPlayAudio(audioId, fadeoutTime);
    }

    public void removeAudio(int audioId) {
        videoView.removeAudio(audioId);
    }

    public void setAudioVolume(int audioId, float volume) {
        videoView.setAudioVolume(audioId, volume);
    }

    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    public boolean haveMicAudio() {
        return videoView.haveMicAudio();
    }

    /**
     * @param sizePair first is video size, and second is container size
     */
    public void setVideoSize(Pair<VideoSize, VideoSize> sizePair) {
        // A null pair is ignored, but null elements throw at the toString calls in the log line.
        if (sizePair == null) {
            return;
        }
        VideoSize videoSize = sizePair.first;
        VideoSize containerSize = sizePair.second;

        MLog.debug(TAG, "setVideoSize [videoSize:%s, containerSize:%s]", videoSize.toString(), containerSize.toString());
        // Before onViewCreated the container is null and the sizes are dropped without applying
        // them.
        if (container != null) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = containerSize.getHeight();
            params.width = containerSize.getWidth();
            container.setLayoutParams(params);
            videoView.updateVideoLayout(1, videoSize.getWidth(), videoSize.getHeight());
        }
    }

    private void startProgressUpdates() {
        // Removing first keeps at most one pending tick, so repeated calls never start a second,
        // parallel loop.
        getHandler().removeCallbacks(progressRunnable);
        getHandler().postDelayed(progressRunnable, 30);
    }

    public void setVideoFilter(MediaEditor mediaEditor) {
        this.videoView.setVFilters(mediaEditor);
        mVideoFilter = mediaEditor;
    }

    private float rotateAngle = 0.0f;
    public void rotate() {
        // Steps by -90 and wraps with the float remainder: 0 becomes -90, -180 and -270, then -360
        // % -360 returns to zero. The visible rotation itself is done by the video view's
        // startRotate.
        rotateAngle -= 90.0f;
        rotateAngle = rotateAngle % -360.0f;
        this.videoView.startRotate();
    }

    public float getCurrentRotateAngle() {
        // Read from the video view, not from the rotateAngle field kept here.
        return this.videoView.getCurrentRotateAngle();
    }

    public void setLastRotateAngle(int angle) {
        this.videoView.setLastRotateAngle(angle);
    }
}
