package com.duowan.minivideo.main.camera.localvideo.multiclip;

/**
 * One picked photo (type 1) or video (type 2) of the local screen: its file, the playable video
 * made of it (the video itself, or the photo turned into one), its length in ms and its clip.
 */
public class MediaItem {
    private int id;
    private final String path;
    private final int type;
    private long duration;
    private String videoPath;
    public ClipItem clip;

    public MediaItem(String path, int type) {
        this(path, type, 0, null);
    }

    public MediaItem(String path, int type, long duration, String videoPath) {
        this.path = path;
        this.type = type;
        this.duration = duration;
        this.videoPath = videoPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public ClipItem getClip() {
        return clip;
    }

    @Override
    public String toString() {
        return "MediaItem{id=" + id + ", type=" + type + ", path='" + path + "', videoPath='" + videoPath + "'}";
    }
}
