// Stand-in for the YY framework's image decode settings (com.yy.mobile.image.ImageConfig): the largest size an image
// is decoded at; the big-image setting keeps a full screen's worth of pixels.
package com.yy.mobile.image;

public class ImageConfig {

    private final int width;
    private final int height;

    public ImageConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static ImageConfig bigImageConfig() {
        android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        return new ImageConfig(Math.max(dm.widthPixels, 1), Math.max(dm.heightPixels, 1));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
