/*
 * Plays a video in a player view with a cover image laid over it, taking the video path, cover,
 * background music, volume and layout mode from the fragment arguments, and starting playback when
 * arguments exist. Player messages and render-start events go through handlePlayerMessage and
 * onRenderStarted, which pass them on to every registered MediaCallback. The cover stays up until
 * the first frame renders and is hidden 80 ms later. The playing flag is shared by the lifecycle
 * methods, the playback controls and progressRunnable, and it decides whether progress ticks keep
 * firing every 30 ms on one lazily created Handler. Methods that touch videoView or coverView work
 * only after onViewCreated has run.
 */
package com.bi.minivideo.main.camera.edit;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoSize;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.common.IBaseVideoScreenShot;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.MediaFilter;
import com.zalsaza.svplayer.MediaPlayer;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.LinkedList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class BaseVideoPreviewFragment extends BaseFragment {

    private static final String TAG = "BaseVideoPreviewFragment";

    /**
     * Empty until the arguments or setVideoPath supply a path; onCreate can replace it with null
     * when the argument key is absent.
     */
    private String videoPath = "";
    private String coverPath;

    private Handler handler;
    private BaseVideoView videoView;
    private ImageView coverView;
    private FrameLayout container;
    /**
     * Every callback hears every event in the order it was added; the progress loop is started and
     * stopped according to whether this list is empty.
     */
    private List<MediaCallback> callbacks = new LinkedList<MediaCallback>();
    private MediaFilter videoFilter;

    /**
     * Changed only through setPlaying; it gates progress ticks, completion handling and whether
     * setVideoPath and pauseAndShowCover show the cover.
     */
    private boolean playing;
    /**
     * Set by onPause when it pauses a playing video, or by setResumePending, so that the next
     * onResume resumes once and then clears it.
     */
    private boolean resumePending;
    /**
     * When true, a completion message restarts the player instead of marking playback stopped.
     */
    private boolean loopPlay;
    /**
     * Read only in onViewCreated, so setRotateEnabled takes effect only when called before the
     * view is created.
     */
    private boolean rotateEnabled = true;
    /**
     * -1 means no mode chosen yet, and onActivityCreated applies the mode only when it is >= 0;
     * mode 1 makes the cover fit inside the view, and mode 2 makes getVideoRect use the whole view
     * bounds.
     */
    private int layoutMode = -1;
    private float rotation = 0f;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both paths keep their defaults, and nothing is loaded in onViewCreated
        // except the cover-free empty path.
        if (getArguments() != null) {
            coverPath = getArguments().getString("data_init_cover_path");
            videoPath = getArguments().getString("data_init_video_path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_video_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.preview_video);
        // The rotation settings are pushed to the player view only here, once per view creation.
        if (rotateEnabled) {
            videoView.setRotateEnabled(rotateEnabled);
            videoView.setRotateDirection(true);
        }
        coverView = view.findViewById(R.id.preview_cover);
        // The root of the inflated layout is the container that setVideoSize resizes.
        this.container = (FrameLayout) view;
        if (coverPath != null) {
            loadCover(coverPath);
        }

        // setVideoPath itself drops empty paths, so this only guards against null; it also makes
        // the cover visible while nothing is playing.
        if (videoPath != null) {
            setVideoPath(videoPath);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only when arguments exist does this build the filter, apply volume, layout mode and sync
        // behavior, and start playback from position 0.
        Bundle bundle = getArguments();
        int videoBackground = getResources().getColor(R.color.video_default_bg);
        if (bundle != null) {
            videoBackground = bundle.getInt("data_init_video_background", videoBackground);
            setVideoPath(bundle.getString("data_init_video_path"));
            // A fresh filter carrying the background music from the arguments is handed to the
            // player view through setVideoFilter; missing float and int keys read as 0.
            MediaFilter videoFilter = new MediaFilter(BasicConfig.getInstance().getAppContext());

            videoFilter.setBackgroundMusic(bundle.getString("data_init_music_path"),
                    bundle.getFloat("data_init_video_rate"),
                    bundle.getFloat("data_init_music_rate"),
                    bundle.getInt("data_init_music_start_time"));

            setVideoFilter(videoFilter);
            loadCover(bundle.getString("data_init_cover_path"));

            videoPath = getArguments().getString("data_init_video_path");
            setVideoPath(videoPath);

            // -1 marks "no volume given"; only that exact value skips the call, and any other
            // value, including 0, is applied to the video track.
            float videoVolume = getArguments().getFloat("volume_video", -1f);
            if (!Float.toString(-1f).equals(Float.toString(videoVolume))) {
                videoView.setVideoVolume(videoVolume);
            }

            // Defaults to 1 when the key is missing, so with arguments the layout mode is always
            // applied below.
            layoutMode = bundle.getInt("data_init_music_layout_mode", 1);
            setAvSyncBehavior(bundle.getInt("DATA_INIT_VIDEO_BEHAVIOR"));
            startPlayback();
        }

        // Without arguments this applies only a mode set earlier through setLayoutMode.
        if (layoutMode >= 0) {
            setLayoutMode(layoutMode);
        }
        videoView.setBackGroundColor(videoBackground);
        coverView.setBackgroundColor(videoBackground);
    }

    public void loadCover(String localPath) {
        loadCoverRotated(localPath, 0);
    }

    /**
     * Does nothing before the view exists or for an empty path; disk and memory caching are both
     * turned off, so reloading the same path rereads the file, and the image is turned by rotate
     * degrees.
     */
    public void loadCoverRotated(String localPath, int rotate) {
        if (coverView != null && !TextUtils.isEmpty(localPath)) {
            RequestBuilder<Drawable> request = Glide.with(coverView).
                    load(localPath).
                    placeholder(R.drawable.bg_default_local).
                    error(R.drawable.bg_default_local);
            // Mode 1 shows the whole image inside the view; any other mode crops it to fill.
            if (layoutMode == 1) {
                request = request.fitCenter();
            } else {
                request = request.centerCrop();
            }
            request = request.diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true).transform(new Rotate(rotate));
            request.into(coverView);
        }
    }

    /**
     * The drawable must not be null, since its intrinsic size is read before it is set.
     */
    public void setCoverDrawable(Drawable drawable) {
        if (coverView != null) {
            if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            coverView.setImageDrawable(drawable);
        }
    }

    /**
     * Needs videoView, so it must follow onViewCreated; the stored mode is also reused by
     * loadCoverRotated and setVideoSize.
     */
    public void setLayoutMode(int mode) {
        MLog.info(TAG, "set layout mode " + mode);
        layoutMode = mode;
        videoView.updateVideoLayout(mode);
    }

    /**
     * Each call with a non-empty path rebinds both player listeners; the cover is shown only when
     * not playing, so changing the path during playback leaves the cover hidden.
     */
    public void setVideoPath(String path) {
        if (TextUtils.isEmpty(path)) {
            MLog.warn(TAG, "videoPath is empty");
            return;
        }
        videoView.setVideoPath(path);
        videoPath = path;

        videoView.setMediaPlayerListener(message ->  handlePlayerMessage(message));
        videoView.setOnRenderStartListener(mediaPlayer -> onRenderStarted(mediaPlayer));

        if (playing) {
            return;
        }
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * The numeric what codes match the log labels beside them; only 3 (prepared) and 4 (completed)
     * do more than log.
     */
    private void handlePlayerMessage(Message msg) {
        switch (msg.what) {
            case 3:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PREPARED");
                for (MediaCallback callback : callbacks) {
                    callback.onPrepared();
                }
                break;
            case 4:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_COMPLETED");
                // The tick is rescheduled before the playing check; while playing, each callback
                // then gets position equal to duration, so listeners see the end even if the last
                // 30 ms tick missed it.
                scheduleProgressUpdate();
                if (!playing) {
                    return;
                }
                for (MediaCallback callback : callbacks) {
                    long duration = videoView.getDuration();
                    callback.onProgress(duration, duration);
                }
                if (loopPlay) {
                    videoView.start();
                } else {
                    setPlaying(false);
                }
                break;
            case -1:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_ERROR");
                break;
            case 1:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                break;
            case 2:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                break;
            case 5:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                break;
            case 6:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                break;
            case 7:
                MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PLAYING");
                break;
            default:
        }
    }

    private void onRenderStarted(MediaPlayer mediaPlayer) {
        MLog.debug(TAG, "onRenderStart");
        // Posted on the shared handler, so an onPause or onDestroy that comes within 80 ms drops
        // the hide and the cover stays visible.
        getHandler().postDelayed(() -> hideCover(), 80);
        for (MediaCallback callback : callbacks) {
            callback.onRenderStart();
        }
    }

    private void hideCover(){
        coverView.setVisibility(View.INVISIBLE);
    }

    public String getVideoPath() {
        return videoPath;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            for (MediaCallback callback : callbacks) {
                callback.onStartPlay();
            }
            scheduleProgressUpdate();
        } else {
            for (MediaCallback callback : callbacks) {
                callback.onStopPlay();
            }
        }
    }

    /**
     * Created on first use and bound to the looper of the thread that first calls this; every post
     * and removal in this class goes through it.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public void setResumePending(boolean resume) {
        this.resumePending = resume;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumePlayback does not seek, so playback continues from where onPause stopped it.
        if (resumePending) {
            resumePlayback();
            resumePending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.debug(TAG, "onPause");
        if (isPlaying()) {
            resumePending = true;
            pausePlayback();
        }
        // Clears every pending post, which stops progress ticks and any cover hide still waiting.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
        // Callbacks are cleared before the player stops, so no onStopPlay or progress reaches them
        // during teardown.
        callbacks.clear();
        if (progressRunnable != null) {
            getHandler().removeCallbacks(progressRunnable);
        }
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

    public void startPlayback(){
        MLog.debug(TAG, "start");
        // Seeking to 0 first makes this a restart from the beginning; setPlaying(true) then
        // notifies onStartPlay and begins the progress ticks.
        videoView.seekTo(0);
        videoView.start();
        setPlaying(true);
    }

    public void resumePlayback(){
        MLog.debug(TAG, "resume");
        videoView.start();
        setPlaying(true);
    }

    public void pausePlayback(){
        MLog.debug(TAG, "pause");
        videoView.pause();
        setPlaying(false);
    }

    public void pauseAndShowCover(){
        pausePlayback();
        // pausePlayback has just cleared playing, so the cover is shown here.
        if (!playing) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public BaseVideoView getVideoView(){
        return videoView;
    }

    /**
     * In mode 2 the view bounds, shifted by translation, are returned; otherwise the frame fills
     * the view width and is centered vertically. Example: a 1080x1920 view at 0,0 with 1280x720
     * video gives ratio 0.5625, height 607.5, top (1920-607.5)/2 = 656.25, so the result is (0,
     * 656.25, 1080, 1263.75).
     */
    public RectF getVideoRect(){
        RectF r;
        if (layoutMode == 2) {
            float left = videoView.getLeft() + videoView.getTranslationX();
            float top = videoView.getTop() + videoView.getTranslationY();
            r = new RectF(left, top, left + videoView.getWidth(), top + videoView.getHeight());
        } else {
            float ratio = 1.0f;
            RectF currentRect = videoView.getCurrentVideoRect();
            // The rendered rect is preferred, with the video's own size as a fallback; if the
            // width is still 0 the ratio stays 1, giving a square as tall as the view is wide.
            if (currentRect != null) {
                ratio = currentRect.height() / currentRect.width();
            } else {
                int videoWidth = videoView.getVideoWidth();
                if (videoWidth > 0) {
                    ratio = videoView.getVideoHeight() / (float) videoWidth;
                }
            }
            float height = ratio * videoView.getWidth();

            float left = videoView.getLeft() + videoView.getTranslationX();
            float top = videoView.getTop() + videoView.getTranslationY() + (videoView.getHeight() - height) * 0.5f;

            r = new RectF(left, top, left + videoView.getWidth(), top + height);
        }
        KLog.info(TAG, "getCurrentVideoRect : " + r);
        return r;
    }

    public int getDuration() {
        MLog.debug(TAG, "getDuration");
        return videoView.getDuration();
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        MLog.debug(TAG, "setRotateEnabled  %s", rotateEnabled);
        this.rotateEnabled = rotateEnabled;
    }

    public void setLoopPlay(boolean loopPlay) {
        MLog.debug(TAG, "setLoopPlay");
        this.loopPlay = loopPlay;
    }

    public void setAvSyncBehavior(int behavior) {
        MLog.debug(TAG, "setAVSyncBehavior");
        videoView.setAVSyncBehavior(behavior);
    }

    public void seekTo(long position) {
        MLog.debug(TAG, "seekTo [time:%d]", position);
        // The position is narrowed to int, so values beyond Integer.MAX_VALUE wrap around.
        videoView.seekTo((int) position);
    }

    public boolean isPlaying() {
        return playing;
    }

    public PlayerFilterSessionWrapper getPlayerFilterSession() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    /**
     * Null is ignored and duplicates are kept, so a callback added twice is notified twice; the
     * first callback added to an empty list starts the progress loop.
     */
    public void addMediaCallback(MediaCallback callback) {
        if (callback == null) {
            return;
        }
        boolean needSchedule = callbacks.isEmpty();
        callbacks.add(callback);

        if (needSchedule) {
            scheduleProgressUpdate();
        }
    }

    /**
     * Removes only the first matching entry; the progress loop stops only when the list becomes
     * empty.
     */
    public void removeMediaCallback(MediaCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            getHandler().removeCallbacks(progressRunnable);
        }
    }

    public void clearCallbacks() {
        callbacks.clear();
        getHandler().removeCallbacks(progressRunnable);
    }

    public void startFrameRender() {
        MLog.debug(TAG, "startRepeatRender");
        videoView.startRepeatRender();
    }

    public void stopFrameRender() {
        MLog.debug(TAG, "stopRepeatRender");
        videoView.stopRepeatRender();
    }

    public int addAudioFile(String path, long startTime, long endTime, boolean isRepeat, long audioVolume) {
        return videoView.addAudioFileToPlay(path, startTime, endTime, isRepeat, audioVolume);
    }

    public int addMagicAudio(int id, String[] paths) {
        return videoView.addMagicAudioToPlay(id, paths);
    }

    public void stopAudioPlay(int id, int flag) {
        videoView.stopPlayAudio(id, flag);
    }

    public void removeAudioTrack(int id) {
        videoView.removeAudio(id);
    }

    public void setAudioTrackVolume(int audioTrackId, float volume) {
        videoView.setAudioVolume(audioTrackId, volume);
    }

    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    public boolean hasMicAudio() {
        return videoView.haveMicAudio();
    }

    public int addEffectAudio(int id, String[] paths) {
        return videoView.addEffectAudioToPlay(id, paths);
    }

    public int addErasureAudio(int id) {
        return videoView.addErasureAudioToPlay(id);
    }

    /**
     * A null pair is ignored, but both elements must be non-null; before the view exists container
     * is null and nothing changes. The container takes the second size, and the video is laid out
     * with the first size under the current layoutMode.
     */
    public void setVideoSize(Pair<VideoSize, VideoSize> sizePair) {
        if (sizePair == null) return;
        VideoSize videoSize = sizePair.first;
        VideoSize containerSize = sizePair.second;
        MLog.debug(TAG, "setVideoSize [videoSize:%s, containerSize:%s]", videoSize.toString(), containerSize.toString());
        if (container != null) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = containerSize.getHeight();
            params.width = containerSize.getWidth();
            container.setLayoutParams(params);
            videoView.updateVideoLayout(layoutMode, videoSize.getWidth(), videoSize.getHeight());
        }
    }

    /**
     * Needs the view to exist; the video size comes from layout params, so it can be a negative
     * MATCH_PARENT or WRAP_CONTENT value, while the container uses its measured width and laid-out
     * height.
     */
    public Pair<VideoSize, VideoSize> getVideoSize() {
        ViewGroup.LayoutParams videoViewParams = videoView.getLayoutParams();
        VideoSize videoParams = new VideoSize(videoViewParams.width, videoViewParams.height);
        VideoSize containerParams = new VideoSize(container.getMeasuredWidth(), container.getHeight());
        MLog.debug(TAG, "getVideoSize [videoSize:%s, containerSize:%s]", videoParams.toString(), containerParams.toString());
        return new Pair<>(videoParams, containerParams);
    }

    private void scheduleProgressUpdate() {
        // Removing before posting keeps at most one tick pending, however often this is called.
        getHandler().removeCallbacks(progressRunnable);
        getHandler().postDelayed(progressRunnable, 30);
    }

    /**
     * Needs videoView; the filter is kept so getVideoFilter returns the same object.
     */
    public void setVideoFilter(MediaFilter mediaFilter) {
        this.videoView.setVFilters(mediaFilter);
        this.videoFilter = mediaFilter;
    }

    public MediaFilter getVideoFilter() {
        return videoFilter;
    }

    /**
     * Rotates the video by one 90 degree step.
     */
    public void rotate() {
        // Java's remainder keeps the sign of the dividend, so the angle cycles 0, -90, -180, -270
        // and back to -0; the view turns on its own through startRotate.
        rotation -= 90.0f;
        rotation %= -360.0f;
        videoView.startRotate();
    }

    public float getRotateAngle() {
        return videoView.getCurrentRotateAngle();
    }

    public void setLastRotateAngle(int angle) {
        videoView.setLastRotateAngle(angle);
    }

    public void takeScreenShot(IBaseVideoScreenShot callback, float scaled) {
        if (videoView != null) {
            videoView.takeScreenShot(callback, scaled);
        }
    }

    public void takeScreenShotAtTime(int timeMs, IBaseVideoScreenShot callback, float scaled) {
        if (videoView != null) {
            videoView.takeScreenShotAtTime(timeMs, callback, scaled);
        }
    }

    /**
     * Stops itself when playing is false and otherwise reads position and duration once per tick
     * and reposts itself every 30 ms.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                MLog.debug(TAG, "onProgress but not playing");
                return;
            }
            int position = videoView.getCurrentVideoPostion();
            int duration = videoView.getDuration();
            for (MediaCallback callback : callbacks) {
                callback.onProgress(position, duration);
            }
            getHandler().postDelayed(this, 30);
        }
    };
}
