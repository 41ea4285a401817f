/*
 * Immutable width-height pair with value equality, a WxH string form such as 1280x720, and a hash
 * consistent with equals.
 */
package com.yy.bi.videoeditor.util;

/** Immutable size value class */
public final class VideoSize {

    private final int width;
    private final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (other instanceof VideoSize) {
            VideoSize otherSize = (VideoSize) other;

            // Equal only when both dimensions match, so 1280x720 and 720x1280 are different sizes.
            return width == otherSize.width && height == otherSize.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int hashCode() {
        // Rotate the width by half so that (w, h) and (h, w) don't cancel out.
        return height ^ ((width >>> 16) | (width << 16));
    }
}
