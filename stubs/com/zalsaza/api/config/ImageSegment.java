// Stand-in for the ymr video SDK (com.zalsaza, not served): one picture of a picture video and how
// long it shows.
package com.zalsaza.api.config;

public class ImageSegment {
    public final String imagePath;
    /** In seconds. */
    public final float duration;

    public ImageSegment(String imagePath, float duration) {
        this.imagePath = imagePath;
        this.duration = duration;
    }
}
