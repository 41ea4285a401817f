package com.duowan.minivideo.main.camera.edit.effect;

import android.graphics.RectF;

import com.duowan.minivideo.main.camera.edit.PreviewListener;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.edit.MediaEditor;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.gpuimagefilter.filter.StickerEffectFilter;

/**
 * The edit screen's preview as its effect, music and brush panels drive it: playback, the audio
 * tracks mixed into it, volumes, speed and filters.
 */
public interface AudioEffectManager {
    void start();

    void resume();

    void pause();

    int getCurrentVideoPosition();

    int getDuration();

    void setMuted(boolean muted);

    void seekTo(long timeMs);

    boolean isPlaying();

    PlayerFilterSessionWrapper getVideoFilter();

    /** The sticker effects of the preview (the brush panel's): those of its filter session. */
    default StickerEffectFilter getEffectFilter() {
        return getVideoFilter();
    }

    void addPlaybackListener(PreviewListener listener);

    void removePlaybackListener(PreviewListener listener);

    void renderLastFrame();

    void startRepeatRender();

    void stopRepeatRender();

    int addMagicAudioToPlay(int audioType, String[] audioNames);

    void stopPlayAudio(int audioId, int fadingDurationMs);

    void removeAudio(int audioId);

    void setAudioVolume(int audioId, float volume);

    String getAudioFilePath();

    boolean haveMicAudio();

    void setVideoFilter(MediaEditor mediaEditor);

    void setVolume(float videoVolume, float musicVolume);

    void setVideoVolume(float videoVolume);

    void setBackgroundMusicVolume(float volume);

    void setMediaInfoListener(IMediaInfoRequireListener callback);

    void setSpeed(float speed);

    RectF getCurrentVideoRect();
}
