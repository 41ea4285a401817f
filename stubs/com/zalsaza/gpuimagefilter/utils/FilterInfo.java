// Stand-in for the ymr video SDK (com.zalsaza, not served): the info a filter reports about an effect it
// loaded, as StickerEffectFilter hands it on (filterConfig.duration: its length in ms, 0 for none).
package com.zalsaza.gpuimagefilter.utils;

public class FilterInfo {
    public final FilterConfig filterConfig = new FilterConfig();

    public FilterInfo(int duration) {
        filterConfig.duration = duration;
    }

    public static class FilterConfig {
        public int duration;
    }
}
