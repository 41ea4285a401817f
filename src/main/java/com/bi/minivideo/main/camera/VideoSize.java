/*
 * An immutable width and height pair with value equality, a WxH string form, and a hash built from
 * both dimensions.
 */
package com.bi.minivideo.main.camera;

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
    public boolean equals(Object object) {
        // Equality compares only width and height, so any two 720x1280 instances are equal.
        if (object == null) {
            return false;
        }

        if (this == object) {
            return true;
        }

        if (object instanceof VideoSize) {
            VideoSize other = (VideoSize) object;
            return width == other.width && height == other.height;
        }

        return false;
    }

    @Override
    public String toString() {
        // A size 720 wide and 1280 high prints as 720x1280.
        return width + "x" + height;
    }

    /**
     * Width is rotated by 16 bits and then XORed with height. For 720x1280, 720 << 16 = 47185920,
     * and XOR with 1280 gives 47187200.
     */
    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }
}
