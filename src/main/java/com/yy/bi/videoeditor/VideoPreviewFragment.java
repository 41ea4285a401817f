/*
 * Exposes a video preview by forwarding nearly every EffectHolder call to a child
 * BaseVideoPreviewFragment that its layout declares under the tag base_video_preview_fragment. The
 * child is looked up once in onViewCreated; playback control, audio tracks, filters, sizes and
 * volumes then pass straight through to it or to its video view. Most delegates use the child
 * without a null check, so they may only be called after the view has been created.
 * setPreviewMuted, setPlaybackPaused, readFrame, setErrorListener and setSurfaceVisible instead do
 * nothing or return a sentinel when it is absent.
 */
package com.yy.bi.videoeditor;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.MediaFilter;
import com.zalsaza.svplayer.MediaPlayer;
import com.yy.bi.videoeditor.callback.EffectHolder;
import com.yy.bi.videoeditor.callback.MediaCallback;
import com.yy.bi.videoeditor.util.VideoSize;

import tv.athena.klog.api.KLog;

/**
 * 视频实时预览
 *
 */

public class VideoPreviewFragment extends VEBaseFragment implements EffectHolder {
    private static final String TAG = "VideoPreviewFragment";
    /**
     * Null until onViewCreated, and stays null if the inflated layout holds no child fragment with
     * that tag.
     */
    private BaseVideoPreviewFragment previewFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_video_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the tagged child to be a BaseVideoPreviewFragment.
        previewFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("base_video_preview_fragment");
    }

    public void setLayoutMode(int xLayoutMode) {

        // Passes the mode straight to the child's video view.
        previewFragment.getVideoView().setLayoutMode(xLayoutMode);
    }

    public void setVideoPath(String videoPath) {
        // Empty or null paths are only logged at debug level and leave the current video in place.
        if (TextUtils.isEmpty(videoPath)) {
            KLog.d(TAG, "videoPath is empty");
        } else {
            KLog.i(TAG, "videoPath : " + videoPath);
            previewFragment.setVideoPath(videoPath);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The child is stopped after the base class has unsubscribed this fragment from the event
        // bus.
        previewFragment.stop();
    }

    @Override
    public void start() {
        previewFragment.start();
    }

    @Override
    public void resume() {
        previewFragment.resume();
    }

    @Override
    public void pause() {
        previewFragment.pause();
    }

    @Override
    public void stop() {
        previewFragment.stop();
    }

    @Override
    public int getCurrentVideoPosition() {
        // Position is read from the video view itself, while getDuration asks the child fragment.
        return previewFragment.getVideoView().getCurrentVideoPostion();
    }

    @Override
    public int getDuration() {
        return previewFragment.getDuration();
    }

    @Override
    public void setLoopPlay(boolean isLoopPlay) {
        previewFragment.setLoopPlay(isLoopPlay);
    }

    @Override
    public void setLoopDuration(long duration) {
        previewFragment.setLoopDuration(duration);
    }


    @Override
    public void seekTo(long pos) {
        // The position is narrowed to int and widened back, so only values within the int range
        // reach the child unchanged.
        previewFragment.seekTo((long) (int) pos);
    }

    @Override
    public boolean isPlaying() {
        return previewFragment.isPlaying();
    }

    @Override
    public PlayerFilterSessionWrapper getVideoFilterWrapper() {
        return previewFragment.getVideoFilterWrapper();
    }

    @Override
    public void addVideoListener(MediaCallback callback) {
        previewFragment.addVideoListener(callback);
    }

    @Override
    public void removeVideoListener(MediaCallback callback) {
        previewFragment.removeVideoListener(callback);
    }


    @Override
    public void renderLastFrame() {
        previewFragment.getVideoView().renderLastFrame();
    }

    @Override
    public void startRepeatRender() {
        previewFragment.startRepeatRender();
    }

    public void prepare() {
        previewFragment.prepare();
    }

    public void refreshPlayer() {
        previewFragment.refreshPlayer();
    }

    @Override
    public void stopRepeatRender() {
        previewFragment.stopRepeatRender();
    }

    @Override
    public int addAudioFileToPlay(String path, long startTs, long endTs, boolean repeat, long roundDuration) {
        return previewFragment.addAudioFileToPlay(path, startTs, endTs, repeat, roundDuration);
    }

    @Override
    public int addMagicAudioToPlay(int effectId, String[] audios) {
        return previewFragment.addMagicAudioToPlay(effectId, audios);
    }

    @Override
    public void disableMagicAudioCache() {
        previewFragment.disableMagicAudioCache();
    }

    @Override
    public void stopPlayAudio(int ignore, int audioId) {
        previewFragment.stopPlayAudio(ignore, audioId);
    }

    /**
     * 移除指定音效文件
     *
     * @param audioId
     */
    @Override
    public void removeAudio(int audioId) {
        // Delegates to the child's single-argument overload; the two-argument form below also
        // passes removeVideo through.
        previewFragment.removeAudio(audioId);
    }

    @Override
    public void removeAudio(int audioId, boolean removeVideo) {
        previewFragment.removeAudio(audioId, removeVideo);
    }


    @Override
    public void setAudioVolume(int audioId, float volume) {
        previewFragment.setAudioVolume(audioId, volume);
    }

    @Override
    public String getAudioFilePath() {
        return previewFragment.getAudioFilePath();
    }

    @Override
    public int addEffectAudioToPlay(int musicResId, String[] effectFiles) {
        return previewFragment.addEffectAudioToPlay(musicResId, effectFiles);
    }

    @Override
    public int addErasureAudioToPlay(int vocalVolume) {
        return previewFragment.addErasureAudioToPlay(vocalVolume);
    }

    @Override
    public boolean haveMicAudio() {
        return previewFragment.haveMicAudio();
    }

    @Override
    public Pair<VideoSize, VideoSize> getVideoSize() {
        // Returns the child's pair of sizes as given; setVideoSize hands a pair back unchanged.
        return previewFragment.getVideoSize();
    }

    @Override
    public void setVideoSize(Pair<VideoSize, VideoSize> videoSizePair) {
        previewFragment.setVideoSize(videoSizePair);
    }

    @Override
    public Point getVideoPosition() {
        // Returns the video view's left and top offsets within its parent, in pixels, as a new
        // Point on each call.
        return new Point(previewFragment.getVideoView().getLeft(), previewFragment.getVideoView().getTop());
    }

    @Override
    public MediaFilter getVideoFilter() {
        return previewFragment.getVideoFilter();
    }

    @Override
    public void setVideoFilter(MediaFilter mGpuImage16ToneFilter) {
        previewFragment.setVideoFilter(mGpuImage16ToneFilter);
    }

    @Override
    public void setVolume(float musicVolume, float backgroundVolume) {
        // Sets the two volumes separately: the first value goes to the video track, the second to
        // background music.
        previewFragment.getVideoView().setVideoVolume(musicVolume);
        previewFragment.getVideoView().setBackgroundMusicVolume(backgroundVolume);
    }

    @Override
    public void setVideoVolume(float volume) {
        previewFragment.getVideoView().setVideoVolume(volume);
    }

    @Override
    public void setBackgroundMusicVolume(float volume) {
        previewFragment.getVideoView().setBackgroundMusicVolume(volume);
    }

    @Override
    public void setMediaInfoRequireListener(IMediaInfoRequireListener listener) {
        previewFragment.getVideoView().setMediaInfoRequireListener(listener);
    }

    @Override
    public void setSpeed(float speed) {
        previewFragment.getVideoView().setPlaybackSpeed(speed);
    }

    @Override
    public RectF getCurrentVideoRect() {
        return previewFragment.getCurrentVideoRect();
    }

    public void loadVideo(String videoPath) {
        // loadVideo goes to the child without the empty-path check that setVideoPath applies.
        previewFragment.loadVideo(videoPath);
    }

    public void setPreviewMuted(boolean muted) {
        // Does nothing when no child preview is present, as do the other null-checked delegates
        // below.
        if (previewFragment != null) {
            previewFragment.setPreviewMuted(muted);
        }
    }

    public void setPlaybackPaused(boolean paused) {
        if (previewFragment != null) {
            previewFragment.setPlaybackPaused(paused);
        }
    }

    public int readFrame(float[] floats, int index) {
        if (previewFragment != null) {
            return previewFragment.readFrame(floats, index);
        }
        // Integer.MIN_VALUE signals that no child preview exists to read a frame from.
        return Integer.MIN_VALUE;

    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        if (previewFragment != null) {
            previewFragment.setErrorListener(errorListener);
        }
    }

    public BaseVideoView getVideoView() {
        // Requires the child to exist, since it is not null-checked here.
        return previewFragment.getVideoView();
    }

    public void setSurfaceVisible(boolean visible) {
        if (previewFragment != null) {
            previewFragment.setSurfaceVisible(visible);
        }
    }
}
