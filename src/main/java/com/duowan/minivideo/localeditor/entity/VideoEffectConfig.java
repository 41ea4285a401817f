/*
 * One clip of a video list: its path, start and end times, and whether its audio is enabled.
 */
package com.duowan.minivideo.localeditor.entity;

import java.io.Serializable;

public class VideoEffectConfig implements Serializable {

    public String videoPath;
    public long startTime;
    public long endTime;
    public boolean audioEnable;
}
