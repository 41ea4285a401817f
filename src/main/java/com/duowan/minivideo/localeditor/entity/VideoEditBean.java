/*
 * Collects the edit settings for a source video: magic audio ids, background music with its start
 * time and a volume rate for music and for video, effect ids and paths, face detection files and
 * random filter parameters. Both volume rates start at 1.0.
 */
package com.duowan.minivideo.localeditor.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoEditBean implements Serializable{
        public String mSrcVideoPath;
        public ArrayList<Integer> mMagicAudioIds;
        public float mBgMusicVolRate = 1.0f;
        public float mBgVideoVolRate = 1.0f;
        public String mBgMusicPath;
        public int mBgMusicStartTime = 0;
        public int mEffectApplyId;

        // 视频滤镜的特效配置
        public int mVideoEffectApplyId;

        // 视频特效路径
        public String mEffectPath;

        /**
         * Final, so the reference never changes; callers reset its contents through clear()
         * instead of replacing it.
         */
        public final VideoPlayInfo mVideoPlayInfo = new VideoPlayInfo();

        public boolean needModeling =false;
        public String faceDetectFile = "";
        public List<VideoEditDetectFile> faceDetectFiles = new ArrayList<>();

        /**
         * 随机滤镜参数
         */
        public String randomFilterParam = "";
        /**
         * 配置参数
         */
        public List<String> randomFilterParams = new ArrayList<>();

        public static class VideoPlayInfo implements Serializable {
        public VideoType type = VideoType.VIDEO_LIST;

        public List<VideoEffectConfig> videoList = new ArrayList<>();

        public MergedVideoConfig mergedVideo = null;

        /**
         * Restores the initial state: an empty video list, no merged video and type VIDEO_LIST.
         */
        public void clear() {
            videoList.clear();
            mergedVideo = null;
            type = VideoType.VIDEO_LIST;
        }
    }

    /**
     * number() returns a fixed code, 0 or 1, that stays the same even if the constants are
     * reordered.
     */
    public enum VideoType {
        VIDEO_LIST(0),
        MERGED_VIDEO(1);

        private int number;

        VideoType(int number) {
            this.number = number;
        }

        public int number() {
            return number;
        }

    }

    public static class VideoEditDetectFile implements Serializable {
        public String ofParam;
        public String detectFile;
    }

}
