/*
 * Playback and effect contract for the edit page. Callers add audio layers (magic, effect,
 * erasure, or a file cut to start and end milliseconds), each add returning an int, and
 * removeAudio, stopPlayAudio and setAudioVolume take an int effect id. The same object drives
 * video playback (start, pause, resume, seek, loop, speed, repeat rendering), mixes video,
 * background music and audio volumes, and reports size, position, duration and the current video
 * rectangle. It also swaps the media filter, takes screenshots at a progress value and manages
 * media callbacks.
 */
package com.bi.minivideo.main.camera.edit.effect;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.Pair;

import com.bi.minivideo.main.camera.VideoSize;
import com.bi.minivideo.main.camera.edit.MediaCallback;
import com.zalsaza.api.common.IBaseVideoScreenShot;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.gpuimagefilter.filter.VideoFilterWrapper;
import com.zalsaza.mediaprocess.MediaFilter;

/**
 * des: interface for EditActivity to call.
 */
public interface EffectHolder {

    int addMagicAudioToPlay(int effectId, String[] params);

    //Effect add
    int addEffectAudioToPlay(int effectId, String[] params);

    int addErasureAudioToPlay(int effectId);

    int addAudioFileToPlay(String audiopath, long startms, long endms, boolean deleteFile, long durationControlMs);

    //Effect
    void removeAudio(int effectID);

    void stopPlayAudio(int effectID, int loopCount);

    void setAudioVolume(int effectID, float leftVolume);

    void setBackgroundMusicVolume(float volume);

    void setVolume(float videoVolume, float audioVolume);

    void setVideoVolume(float volume);

    void seekTo(long time);

    void setMediainforequirelistener(IMediaInfoRequireListener listener);

    void setLoopPlay(boolean loopPlay);

    void addVideoListener(MediaCallback listener);

    void removeVideoListener(MediaCallback listener);

    Pair<VideoSize, VideoSize> getVideoSize();

    void setVideoSize(Pair<VideoSize, VideoSize> videoSize);

    int getCurrentVideoPosition();

    int getDuration();

    Point getVideoPosition();

    RectF getCurrentVideoRect();

    MediaFilter getVideoFilter();

    VideoFilterWrapper getVideoFilterWrapper();

    void setVideoFilter(MediaFilter mediaFilter);

    boolean isPlaying();

    void start();

    void pause();

    void renderLastFrame();

    void setSpeed(float speed);

    void startRepeatRender();

    void stopRepeatRender();

    void resume();

    void takeScreenShot(int width, IBaseVideoScreenShot screenShot, float progress);

    void takeScreenShot(IBaseVideoScreenShot screenShot, float progress);

    boolean haveMicAudio();

    String getAudioFilePath();
}
