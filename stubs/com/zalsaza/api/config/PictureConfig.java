// Stand-in for the ymr video SDK (com.zalsaza, not served): one picture of a picture-to-video job
// and how long it shows, in seconds.
package com.zalsaza.api.config;

public class PictureConfig {
    public final String path;
    public final float duration;

    public PictureConfig(String path, float duration) {
        this.path = path;
        this.duration = duration;
    }
}
