package com.yy.bi.videoeditor.bean;

import com.duowan.minivideo.localeditor.entity.MergedVideoConfig;
import com.duowan.minivideo.localeditor.entity.VideoEffectConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the template editor knows about the video it plays and exports: the source video, the
 * background music and the volumes, and the flags read from the template's uiinfo.conf.
 */
public class VideoEditBean implements Serializable {
    public String srcVideoPath;
    public ArrayList<Integer> magicAudioIds = new ArrayList<>();
    public float bgMusicVolRate = 1.0f;
    public float bgVideoVolRate = 1.0f;
    public String bgMusicPath;

    public final VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
    public VideoTransitionBean videoConfig = new VideoTransitionBean();

    public boolean needModeling = false;
    public boolean needFrequency = false;
    public boolean useEffectMapping = false;
    public final List<MultiMappingModel> multiMapping = new ArrayList<>();
    public String faceDetectFile = "";
    public final List<String> faceDetectFiles = new ArrayList<>();
    public final List<String> randomFilterParams = new ArrayList<>();
    /** Loop length of the mapped effect, in milliseconds; 0 when no mapping applies. */
    public long videoDuration;

    public static class VideoPlayInfo implements Serializable {
        public VideoType type = VideoType.VIDEO_LIST;
        public final List<VideoEffectConfig> videoList = new ArrayList<>();
        public MergedVideoConfig mergedVideo = null;

        public void clear() {
            type = VideoType.VIDEO_LIST;
            videoList.clear();
            mergedVideo = null;
        }
    }

    /** Which effect file applies for a given count of image and video inputs. */
    public static class MultiMappingModel implements Serializable {
        public int imageCount;
        public int videoCount;
        public String effectPath;
    }

    public enum VideoType {
        NO_FOUND, VIDEO_LIST, MERGED_VIDEO, TRANSITION_VIDEO
    }
}
