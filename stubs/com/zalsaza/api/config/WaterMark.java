// Stand-in for the ymr video SDK (com.zalsaza, not served): a picture laid over a video for a time.
package com.zalsaza.api.config;

public class WaterMark {
    public final String imagePath;
    /** In seconds. */
    public final float duration;

    public WaterMark(String imagePath, float duration) {
        this.imagePath = imagePath;
        this.duration = duration;
    }
}
