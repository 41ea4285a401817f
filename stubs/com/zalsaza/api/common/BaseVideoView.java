// Stand-in for the ymr video SDK (com.zalsaza, not served): the preview player view. The SDK decodes
// and renders the video through its filters; the stand-in has no decoder or renderer. It reads the
// video's length, reports "prepared" once a path is set, keeps the play state and a position clock,
// and reports completion at the end, through the same messages as the SDK.
package com.zalsaza.api.common;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.r;
import com.zalsaza.svplayer.MediaPlayer;

public class BaseVideoView extends FrameLayout {

    public static final int MSG_PLAY_PREPARED = 3;
    public static final int MSG_PLAY_COMPLETED = 4;
    public static final int MSG_PLAY_PLAYING = 7;

    public interface MediaPlayerListener {
        void notify(Message msg);
    }

    public interface OnRenderStartListener {
        void onRenderStart(MediaPlayer player);
    }

    public interface FaceMeshAvatarCallBack {
        void onLoaded();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerFilterSessionWrapper filterSession = new PlayerFilterSessionWrapper();
    private final MediaPlayer player = new MediaPlayer();
    private MediaPlayerListener playerListener;
    private OnRenderStartListener renderStartListener;
    private FaceMeshAvatarCallBack faceMeshCallBack;
    private String videoPath;
    private String ofModelPath;
    private r vFilters;
    private int duration;
    private int position;
    private long startedAt;
    private boolean playing;
    private boolean rotateEnabled;
    private boolean rotateDirection;
    private int avSyncBehavior;
    private float videoVolume = 1f;
    private float musicVolume = 1f;
    private boolean audioFrequency;
    private final Runnable completion = this::onCompleted;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        this.duration = readDuration(path);
        this.position = 0;
        handler.post(() -> send(MSG_PLAY_PREPARED));
    }

    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Integer.parseInt(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    private void send(int what) {
        MediaPlayerListener l = playerListener;
        if (l != null) {
            Message msg = Message.obtain();
            msg.what = what;
            l.notify(msg);
        }
    }

    public void start() {
        if (videoPath == null || playing) return;
        if (duration > 0 && position >= duration) position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis() - (long) (position / playbackSpeed);
        OnRenderStartListener l = renderStartListener;
        if (l != null) l.onRenderStart(player);
        send(MSG_PLAY_PLAYING);
        if (duration > 0) handler.postDelayed(completion, (long) ((duration - position) / playbackSpeed));
    }

    private void onCompleted() {
        position = duration;
        playing = false;
        send(MSG_PLAY_COMPLETED);
    }

    public void pause() {
        position = getCurrentVideoPostion();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void seekTo(int ms) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        if (wasPlaying) start();
    }

    public void stopPlayback() {
        pause();
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentVideoPostion() {
        if (!playing) return position;
        int p = (int) ((SystemClock.uptimeMillis() - startedAt) * playbackSpeed);
        return duration > 0 ? Math.min(p, duration) : p;
    }

    public int getDuration() {
        return duration;
    }

    public void renderLastFrame() {
        // nothing is drawn by the stand-in
    }

    public PlayerFilterSessionWrapper getPlayerFilterSessionWrapper() {
        return filterSession;
    }

    public void setVFilters(r filters) {
        this.vFilters = filters;
    }

    /** Asked for extra sample data (rhythm) by the renderer; this build has none, so it is only kept. */
    public void setMediaInfoRequireListener(com.zalsaza.api.videorecord.IMediaInfoRequireListener listener) {
        this.mediaInfoRequireListener = listener;
    }

    private com.zalsaza.api.videorecord.IMediaInfoRequireListener mediaInfoRequireListener;

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.playerListener = listener;
    }

    public void setOnRenderStartListener(OnRenderStartListener listener) {
        this.renderStartListener = listener;
    }

    public void setFaceMeshAvatarCallBack(FaceMeshAvatarCallBack callBack) {
        this.faceMeshCallBack = callBack;
    }

    public void setOFModelPath(String path) {
        this.ofModelPath = path;
    }

    /** Turns rotation by gesture on or off. */
    public void a(boolean enabled) {
        this.rotateEnabled = enabled;
    }

    public void setRotateDirection(boolean direction) {
        this.rotateDirection = direction;
    }

    public void setBackGroundColor(int color) {
        setBackgroundColor(0xff000000 | color);
    }

    public void setAVSyncBehavior(int behavior) {
        this.avSyncBehavior = behavior;
    }

    public void setVideoVolume(float volume) {
        this.videoVolume = volume;
    }

    private float playbackSpeed = 1f;

    /** Plays at speed times the normal rate (the position runs that much faster). */
    public void setPlaybackSpeed(float speed) {
        boolean wasPlaying = playing;
        pause();
        playbackSpeed = speed > 0 ? speed : 1f;
        if (wasPlaying) start();
    }

    public void setBackgroundMusicVolume(float volume) {
        this.musicVolume = volume;
    }

    public void enableAudioFrequencyCalculate(boolean enabled) {
        this.audioFrequency = enabled;
    }

    /** Fills data with the current audio spectrum; the stand-in decodes no audio, so it is silence. */
    public int audioFrequencyData(float[] data, int count) {
        if (!audioFrequency) return -1;
        int n = Math.min(count, data.length);
        java.util.Arrays.fill(data, 0, n, 0f);
        return n;
    }

    // Audio tracks, rotation, layout and screenshots of the edit preview. The stand-in mixes and
    // renders nothing: it keeps the tracks and the angle, and screenshots are blank frames of the
    // view's size.
    private final java.util.Map<Integer, Object> audioTracks = new java.util.HashMap<>();
    private int nextAudioId = 1;
    private String audioFilePath;
    private float rotateAngle;
    private boolean repeatRender;

    public void setRotateEnabled(boolean enabled) {
        this.rotateEnabled = enabled;
    }

    public void updateVideoLayout(int mode) {
        requestLayout();
    }

    public void updateVideoLayout(int mode, int width, int height) {
        requestLayout();
    }

    public android.graphics.RectF getCurrentVideoRect() {
        return new android.graphics.RectF(0, 0, getWidth(), getHeight());
    }

    public int getVideoWidth() {
        return getWidth();
    }

    public int getVideoHeight() {
        return getHeight();
    }

    public void startRepeatRender() {
        repeatRender = true;
    }

    public void stopRepeatRender() {
        repeatRender = false;
    }

    public int addAudioFileToPlay(String path, long startTime, long endTime, boolean repeat, long volume) {
        int id = nextAudioId++;
        audioTracks.put(id, path);
        audioFilePath = path;
        return id;
    }

    public int addMagicAudioToPlay(int id, String[] paths) {
        audioTracks.put(id, paths);
        return id;
    }

    public int addEffectAudioToPlay(int id, String[] paths) {
        audioTracks.put(id, paths);
        return id;
    }

    public int addErasureAudioToPlay(int id) {
        audioTracks.put(id, "");
        return id;
    }

    /** Whether the player can switch to this video without a new decoder; the stand-in has none to keep. */
    public boolean supportAdaptivePlayback(String path) {
        return false;
    }

    /** The stand-in caches no decoded magic audio; there is nothing to turn off. */
    public void disableMagicAudioCache() {
    }

    public void stopPlayAudio(int id, int flag) {
    }

    public void removeAudio(int id) {
        audioTracks.remove(id);
    }

    public void setAudioVolume(int id, float volume) {
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public boolean haveMicAudio() {
        return false;
    }

    /** One 90 degree step back, as the preview turns. */
    public void startRotate() {
        rotateAngle = (rotateAngle - 90f) % -360f;
    }

    public float getCurrentRotateAngle() {
        return rotateAngle;
    }

    public void setLastRotateAngle(int angle) {
        rotateAngle = angle;
    }

    public void takeScreenShot(IBaseVideoScreenShot callback, float scale) {
        takeScreenShotAtTime(getCurrentVideoPostion(), callback, scale);
    }

    public void takeScreenShotAtTime(int timeMs, IBaseVideoScreenShot callback, float scale) {
        int w = Math.max(1, (int) (getWidth() * scale));
        int h = Math.max(1, (int) (getHeight() * scale));
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        handler.post(() -> callback.onScreenShotCallback(frame));
    }
}
