/*
 * Hosts the edit screen's video preview and forwards playback, audio, volume, speed and filter
 * calls to a child BaseVideoPreviewFragment found under the tag base_video. onCreate fetches the
 * EffectViewModel scoped to the edit activity. onCreateView inflates the layout and watches the
 * adjustable container's size. onViewCreated looks up the child player and registers a listener on
 * it. The player reference is set only in onViewCreated, so every forwarding method needs the view
 * to have been created first. Container size changes are answered by asking the edit activity to
 * refresh its preview after a delay.
 */
package com.duowan.minivideo.main.camera.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.minivideo.app.AppViewModelFactory;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.effect.AudioEffectManager;
import com.duowan.minivideo.main.camera.edit.effect.EditFragment;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectViewModel;
import com.duowan.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.edit.MediaEditor;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.yy.mobile.util.log.MLog;

public class VideoPreviewFragment extends EditFragment implements AudioEffectManager {

    private BaseVideoPreviewFragment playerFragment;
    private EffectViewModel effectViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the edit activity, so fragments that request it from the same
        // activity get the same instance.
        effectViewModel = ViewModelProviders.of(getEditActivity(), AppViewModelFactory.getInstance()).get(EffectViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soda_fragment_video_preview, container, false);
        AdjustFrameLayout videoContainer = view.findViewById(R.id.edit_adjust_container);
        videoContainer.setOnSizeChangedListener(this::onContainerSizeChanged);
        return view;
    }

    private void onContainerSizeChanged(int w, int h) {
        // A height of 0 is skipped, so a container that has not been laid out yet does not
        // schedule a refresh.
        if (h > 0) {
            setVideoViewSize(w, h);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child player must already exist under tag base_video at this point; a missing child
        // gives null here, and addListener then throws NullPointerException.
        playerFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("base_video");
        playerFragment.addListener(new PreviewListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void showPauseIcon() {

            }

            @Override
            public void showPlayIcon() {

            }

            @Override
            public void onProgress(long startTime, long endTime) {

            }
        });
    }


    private void setVideoViewSize(int width, int height) {
        // Schedules a refresh of the whole preview 500 ms later on the activity's handler; each
        // size change posts its own refresh, so rapid changes produce several refreshes.
        getEditActivity().getHandler().postDelayed(this::refreshPreviewSize, 500);
    }

    private void refreshPreviewSize() {
        getEditActivity().refreshPreview();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setVideoPath(String videoPath) {
        // Null or empty paths are logged and ignored, leaving the player on whatever source it had
        // before.
        if (TextUtils.isEmpty(videoPath)) {
            MLog.warn("VideoPreviewFragment", "videoPath is empty");
            return;
        }
        MLog.debug("VideoPreviewFragment", "videoPath : %s", videoPath);
        playerFragment.setVideoPath(videoPath);

    }

    @Override
    public void showFragment() {

    }

    @Override
    public void hideFragment() {

    }

    @Override
    public void start() {
        // start, resume and pause forward directly to the child player; this fragment keeps no
        // playback state of its own.
        playerFragment.start();
    }

    @Override
    public void resume() {
        playerFragment.resume();
    }

    @Override
    public void pause() {
        playerFragment.pause();
    }

    @Override
    public int getCurrentVideoPosition() {
        // Each call goes through getVideoView() again; nothing about the video view is cached in
        // this fragment.
        return playerFragment.getVideoView().getCurrentVideoPostion();
    }

    @Override
    public int getDuration() {
        return playerFragment.getDuration();
    }

    @Override
    public void setMuted(boolean b) {
        playerFragment.setLoopPlay(b);
    }

    @Override
    public void seekTo(long timeMs) {
        // The long position is narrowed to int, so times above Integer.MAX_VALUE milliseconds wrap
        // around.
        playerFragment.seekTo((int)timeMs);
    }

    @Override
    public boolean isPlaying() {
        return playerFragment.isPlaying();
    }

    @Override
    public PlayerFilterSessionWrapper getVideoFilter() {
        return playerFragment.getPlayerFilterSession();
    }

    @Override
    public void addPlaybackListener(PreviewListener listener) {
        // Listeners are held by the child player, so adding or removing one here is the same as
        // doing it on the player.
        playerFragment.addListener(listener);
    }

    @Override
    public void removePlaybackListener(PreviewListener listener) {
        playerFragment.removeListener(listener);
    }

    @Override
    public void renderLastFrame() {
        playerFragment.getVideoView().renderLastFrame();
    }

    @Override
    public void startRepeatRender() {
        playerFragment.startRepeatRender();
    }

    @Override
    public void stopRepeatRender() {
        playerFragment.stopRepeatRender();
    }

    public int addAudioFileToPlay(String filePath, long audioStartTime, long fileStartTimeInAudio, boolean isUseAudioTimeRange, long audioFadingInDurationMs) {
        // Passes all five arguments through unchanged and returns the player's int result as is.
        return playerFragment.addAudioFileToPlay(filePath, audioStartTime, fileStartTimeInAudio, isUseAudioTimeRange, audioFadingInDurationMs);
    }

    @Override
    public int addMagicAudioToPlay(int audioType, String[] audioNames) {
        return playerFragment.addMagicAudioToPlay(audioType, audioNames);
    }

    @Override
    public void stopPlayAudio(int audioId, int fadingDurationMs) {
        playerFragment.stopPlayAudio(audioId, fadingDurationMs);
    }

    @Override
    public void removeAudio(int audioId) {
        playerFragment.removeAudio(audioId);
    }

    @Override
    public void setAudioVolume(int audioId, float volume) {
        playerFragment.setAudioVolume(audioId, volume);
    }

    @Override
    public String getAudioFilePath() {
        return playerFragment.getAudioFilePath();
    }

    @Override
    public boolean haveMicAudio() {
        return playerFragment.haveMicAudio();
    }

    @Override
    public void setVideoFilter(MediaEditor mediaEditor) {
        playerFragment.setVideoFilter(mediaEditor);
    }

    @Override
    public void setVolume(float videoVolume, float musicVolume) {
        // Sets the track volume, then the background music volume, on the same video view; the two
        // setters below change either one alone.
        playerFragment.getVideoView().setVideoVolume(videoVolume);
        playerFragment.getVideoView().setBackgroundMusicVolume(musicVolume);
    }

    @Override
    public void setVideoVolume(float videoVolume) {
        playerFragment.getVideoView().setVideoVolume(videoVolume);
    }

    @Override
    public void setBackgroundMusicVolume(float volume) {
        playerFragment.getVideoView().setBackgroundMusicVolume(volume);
    }

    @Override
    public void setMediaInfoListener(IMediaInfoRequireListener callback) {
        playerFragment.getVideoView().setMediaInfoRequireListener(callback);
    }

    @Override
    public void setSpeed(float speed) {
        playerFragment.getVideoView().setPlaybackSpeed(speed);
    }

    @Override
    public RectF getCurrentVideoRect() {
        return playerFragment.getCurrentVideoRect();
    }

    public void setAudioPath(String audioPath) {
        playerFragment.loadCover(audioPath);
    }
}
