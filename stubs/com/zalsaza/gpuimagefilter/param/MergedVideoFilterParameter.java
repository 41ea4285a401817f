// Stand-in for the ymr video SDK (com.zalsaza, not served): parameters of a filter that merges videos.
package com.zalsaza.gpuimagefilter.param;

public class MergedVideoFilterParameter {
    public static class VideoInfo {
        public String videoPath;
        public long startTime;
    }
}
