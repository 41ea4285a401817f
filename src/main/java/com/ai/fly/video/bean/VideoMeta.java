/*
 * Mutable holder for a video's id, title, path and a start and end time range.
 */
package com.ai.fly.video.bean;

public class VideoMeta {

    public long id;

    public String title;

    public String path;

    /**
     * These zero defaults are always replaced, because the only constructor sets all five fields.
     */
    public long startTime = 0L;

    public long endTime = 0L;

    public VideoMeta(long id, String title, String path, long startTime, long endTime) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
    }

}
