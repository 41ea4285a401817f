/*
 * Describes one merged video: its path, plus a config holding a count and a list of rectangles.
 * Each VideoRect starts at position 0,0 with size 2x2. The count is stored separately, and nothing
 * here ties it to the size of the rect list.
 */
package com.duowan.minivideo.localeditor.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MergedVideoConfig implements Serializable {

    public String videoPath = "";
    public VideoConfig videoConfig = new VideoConfig();

    public static class VideoRect implements Serializable {
        public double x = 0;
        public double y = 0;
        public int width = 2;
        public int height = 2;
    }

    public static class VideoConfig implements Serializable {
        public int count = 0;
        public List<VideoRect> rect = new ArrayList<>();
    }
}
