package com.duowan.minivideo.localeditor.entity;

/**
 * startTime and endTime are longs. audioEnable defaults to false.
 */
public class VideoEffectConfig {

    public String videoPath;
    public long startTime;
    public long endTime;
    public boolean audioEnable;
}
