// Stand-in for the ymr video SDK (com.zalsaza, not served): parameters of a filter that decodes videos.
package com.zalsaza.gpuimagefilter.param;

public class DecodedVideoFilterParameter {
    public static class VideoInfo {
        public String videoPath;
        public long startTime;
        public boolean loop;
    }
}
