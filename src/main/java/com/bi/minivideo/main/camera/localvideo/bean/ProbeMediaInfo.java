/*
 * Holds media properties that Gson parses from JSON and hands them out unchanged through the
 * IMediaInfo getters. The @SerializedName annotations map snake_case keys such as format_name or
 * v_rotate onto camelCase fields, while fields without one, such as width, size or duration, match
 * keys of the same name. Each field has a default, so a key missing from the JSON leaves null for
 * strings and zero for numbers.
 */
package com.bi.minivideo.main.camera.localvideo.bean;

import com.bi.minivideo.camera.IMediaInfo;
import com.google.gson.annotations.SerializedName;

public class ProbeMediaInfo implements IMediaInfo {

    public String filename = null;
    @SerializedName("format_name")
    public String formatName = null;
    @SerializedName("creation_time")
    public String creationTime = null;
    @SerializedName("nb_streams")
    public int nbStreams = 0;
    public double duration = 0f;
    public long size = 0;
    @SerializedName("bit_rate")
    public long bitRate = 0;
    public String comment = null;
    @SerializedName("v_codec_name")
    public String vCodecName = null;
    public int width = 0;
    public int height = 0;
    @SerializedName("frame_rate")
    public double frameRate = 0f;
    @SerializedName("total_frame")
    public int totalFrame = 0;
    /**
     * Rotation is kept as the double read from JSON; nothing here rounds or limits it to set
     * angles.
     */
    @SerializedName("v_rotate")
    public double vRotate = 0f;
    /**
     * videoDuration and audioDuration are parsed separately from duration, and nothing in this
     * class checks that the three agree.
     */
    @SerializedName("video_duration")
    public double videoDuration = 0f;
    @SerializedName("audio_codec_name")
    public String audioCodecName = null;
    @SerializedName("audio_duration")
    public double audioDuration = 0f;

    /**
     * Each getter below returns its field as parsed, with no unit conversion or validation.
     */
    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public String getFormatName() {
        return formatName;
    }

    @Override
    public String getCreationTime() {
        return creationTime;
    }

    @Override
    public int getNbStreams() {
        return nbStreams;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getBitRate() {
        return bitRate;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String getvCodecName() {
        return vCodecName;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public double getFrameRate() {
        return frameRate;
    }

    @Override
    public int getTotalFrame() {
        return totalFrame;
    }

    @Override
    public double getvRotate() {
        return vRotate;
    }

    @Override
    public double getVideoDuration() {
        return videoDuration;
    }

    @Override
    public String getAudioCodecName() {
        return audioCodecName;
    }

    @Override
    public double getAudioDuration() {
        return audioDuration;
    }

    /**
     * String fields are wrapped in quotes, so a null prints as 'null' and looks like the text
     * null. The label reads MediaInfo rather than the class name.
     */
    @Override
    public String toString() {
        return "MediaInfo{" +
                "filename='" + filename + '\'' +
                ", formatName='" + formatName + '\'' +
                ", creationTime='" + creationTime + '\'' +
                ", nbStreams=" + nbStreams +
                ", duration=" + duration +
                ", size=" + size +
                ", bitRate=" + bitRate +
                ", comment='" + comment + '\'' +
                ", vCodecName='" + vCodecName + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", frameRate=" + frameRate +
                ", totalFrame=" + totalFrame +
                ", vRotate=" + vRotate +
                ", videoDuration=" + videoDuration +
                ", audioCodecName='" + audioCodecName + '\'' +
                ", audioDuration=" + audioDuration +
                '}';
    }

}
