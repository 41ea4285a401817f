/*
 * Serves as the edit screen's EffectHolder by forwarding playback, audio track, volume, filter,
 * size and screenshot calls to a child BaseVideoPreviewFragment found under the tag "base_video".
 * The child is looked up in onViewCreated, so the forwarding methods need that step to have run
 * first. Only the two takeScreenShot methods check for a missing child. The fragment also watches
 * the size of the adjust container and, once it has a positive height, asks the activity half a
 * second later to recalculate its touch area.
 */
package com.bi.minivideo.main.camera.edit;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.app.EditViewModelFactory;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoSize;
import com.bi.minivideo.main.camera.edit.effect.EditFragment;
import com.bi.minivideo.main.camera.edit.effect.EffectHolder;
import com.bi.minivideo.main.camera.edit.viewmodel.LocalEffectViewModel;
import com.bi.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.zalsaza.api.common.IBaseVideoScreenShot;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.gpuimagefilter.filter.VideoFilterWrapper;
import com.zalsaza.mediaprocess.MediaFilter;
import com.yy.mobile.util.log.MLog;

public class VideoPreviewFragment extends EditFragment implements EffectHolder {

    private BaseVideoPreviewFragment previewFragment;
    private LocalEffectViewModel previewViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched from the activity scope with the shared factory, so it is the same instance
        // other edit fragments of this activity get.
        this.previewViewModel = ViewModelProviders.of(getEditActivity(), EditViewModelFactory.getInstance()).get(LocalEffectViewModel.class);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_preview, container, false);
        AdjustFrameLayout adjustFrameLayout = view.findViewById(R.id.edit_adjust_container);
        // Fires on each container resize. A height of 0 is skipped, so nothing is scheduled before
        // layout gives the container a size.
        adjustFrameLayout.setOnSizeChangedListener((currentWidth, currentHeight) -> {

            if (currentHeight > 0) {
                scheduleRefresh(currentWidth, currentHeight);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child must already be registered under this tag when the view is created, and the
        // cast assumes its type.
        previewFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("base_video");
        // Registers a callback whose methods all do nothing.
        previewFragment.addMediaCallback(new MediaCallback() {
            @Override public void onRenderStart() {
            }

            @Override public void onStartPlay() {

            }

            @Override public void onStopPlay() {

            }

            @Override public void onProgress(long current, long total) {

            }

            @Override public void onPrepared() {

            }
        });
    }

    private void scheduleRefresh(int width, int height) {
        // Each resize posts its own refresh 500 ms later on the activity's handler. Earlier posts
        // are not removed, so several resizes lead to several refreshes.
        getEditActivity().getHandler().postDelayed(this::refreshPreview, 500);
    }

    private void refreshPreview() {
        getEditActivity().changeTouchAreaSize();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setLayoutMode(int mode) {
        MLog.info("VideoPreviewFragment", "set layout mode " + mode);
        // Forwarded without a null check, so this call only works after onViewCreated has found
        // the child.
        previewFragment.setLayoutMode(mode);
    }

    public void setVideoPath(String videoPath) {
        // Null or empty paths are logged and ignored instead of reaching the player.
        if (TextUtils.isEmpty(videoPath)) {
            MLog.warn("VideoPreviewFragment", "videoPath is empty");
            return;
        }
        MLog.debug("VideoPreviewFragment", "videoPath : %s", videoPath);
        previewFragment.setVideoPath(videoPath);
    }

    @Override
    public void start() {
        previewFragment.startPlayback();
    }

    @Override
    public void resume() {
        previewFragment.resumePlayback();
    }

    @Override
    public void pause() {
        previewFragment.pausePlayback();
    }

    @Override
    public int getCurrentVideoPosition() {
        // The position is read directly from the child's video view.
        return previewFragment.getVideoView().getCurrentVideoPostion();
    }

    @Override
    public int getDuration() {
        return previewFragment.getDuration();
    }

    @Override
    public void setLoopPlay(boolean loop) {
        previewFragment.setLoopPlay(loop);
    }

    @Override
    public void seekTo(long time) {
        // the position is truncated to int before seeking
        previewFragment.seekTo((int) time);
    }

    @Override
    public boolean isPlaying() {
        return previewFragment.isPlaying();
    }

    @Override
    public VideoFilterWrapper getVideoFilterWrapper() {
        return previewFragment.getPlayerFilterSession();
    }

    @Override
    public void addVideoListener(MediaCallback callback) {
        previewFragment.addMediaCallback(callback);
    }

    @Override
    public void removeVideoListener(MediaCallback callback) {
        previewFragment.removeMediaCallback(callback);
    }

    @Override
    public void renderLastFrame() {
        previewFragment.getVideoView().renderLastFrame();
    }

    @Override
    public void startRepeatRender() {
        previewFragment.startFrameRender();
    }

    @Override
    public void stopRepeatRender() {
        previewFragment.stopFrameRender();
    }

    @Override
    public int addAudioFileToPlay(String audioFilepath, long start, long end, boolean loop,
            long offset) {
        // The int from the child is returned unchanged. stopPlayAudio, removeAudio and
        // setAudioVolume each take an int trackId.
        return previewFragment.addAudioFile(audioFilepath, start, end, loop, offset);
    }

    @Override
    public int addMagicAudioToPlay(int mode, String[] audioFilepath) {
        return previewFragment.addMagicAudio(mode, audioFilepath);
    }

    @Override public void stopPlayAudio(int trackId, int startPosition) {
        previewFragment.stopAudioPlay(trackId, startPosition);
    }

    @Override public void removeAudio(int trackId) {
        previewFragment.removeAudioTrack(trackId);
    }

    @Override public void setAudioVolume(int trackId, float volume) {
        previewFragment.setAudioTrackVolume(trackId, volume);
    }

    @Override public String getAudioFilePath() {
        return previewFragment.getAudioFilePath();
    }

    @Override public int addEffectAudioToPlay(int old, String[] audioFileLis) {
        return previewFragment.addEffectAudio(old, audioFileLis);
    }


    @Override public int addErasureAudioToPlay(int old) {
        return previewFragment.addErasureAudio(old);
    }

    @Override public boolean haveMicAudio() {
        return previewFragment.hasMicAudio();
    }

    @Override public void setVideoSize(Pair<VideoSize, VideoSize> videoSize) {
        previewFragment.setVideoSize(videoSize);
    }

    @Override public Pair<VideoSize, VideoSize> getVideoSize() {
        return previewFragment.getVideoSize();
    }

    @Override public Point getVideoPosition() {
        // The left and top of the video view, which is its offset inside its parent in pixels.
        return new Point(previewFragment.getVideoView().getLeft(),
                previewFragment.getVideoView().getTop());
    }

    @Override public void setVideoFilter(MediaFilter filter) {
        previewFragment.setVideoFilter(filter);
    }

    @Override public MediaFilter getVideoFilter() {
        return previewFragment.getVideoFilter();
    }

    @Override public void setVolume(float video, float music) {
        // The video level and the background music level are set separately on the same view.
        previewFragment.getVideoView().setVideoVolume(video);
        previewFragment.getVideoView().setBackgroundMusicVolume(music);
    }

    @Override public void setVideoVolume(float video) {
        previewFragment.getVideoView().setVideoVolume(video);
    }

    @Override public void setBackgroundMusicVolume(float music) {
        previewFragment.getVideoView().setBackgroundMusicVolume(music);
    }

    @Override
    public void setMediainforequirelistener(IMediaInfoRequireListener listener) {
        previewFragment.getVideoView().setMediaInfoRequireListener(listener);
    }

    @Override public void setSpeed(float speed) {
        previewFragment.getVideoView().setPlaybackSpeed(speed);
    }

    @Override public RectF getCurrentVideoRect() {
        // Delegates to the child's own rect rather than building one from getVideoPosition.
        return previewFragment.getVideoRect();
    }

    public void setVideoSource(String source) {
        previewFragment.loadCover(source);
    }

    public View hideLoadingDialog() {
        // Returns the child's video view; nothing about a dialog is handled here.
        return previewFragment.getVideoView();
    }

    @Override public void takeScreenShot(IBaseVideoScreenShot videoScreenShot, float seekToScale) {
        // Returns silently if the child was never found.
        if (previewFragment != null) {
            previewFragment.takeScreenShot(videoScreenShot, seekToScale);
        }
    }

    /**
     * Same as the method above, but captures at a time given in seconds.
     */
    @Override
    public void takeScreenShot(int timeInSecond, IBaseVideoScreenShot videoScreenShot, float seekToScale) {
        if (previewFragment != null) {
            previewFragment.takeScreenShotAtTime(timeInSecond, videoScreenShot, seekToScale);
        }
    }

    /**
     * Does nothing for this fragment, and the same holds for removeSelf.
     */
    @Override
    public void showSelf() {
    }

    @Override
    public void removeSelf() {
    }
}
