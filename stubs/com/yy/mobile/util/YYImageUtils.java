// Stand-in for the com.yy.mobile framework's YYImageUtils: the rotation an image's EXIF orientation asks for, and
// whether a file decodes as a picture.
package com.yy.mobile.util;

import android.media.ExifInterface;

import java.io.IOException;

public class YYImageUtils {
    /** Degrees (0, 90, 180, 270) to turn the image upright; 0 when it can't be read. */
    public static int getRotate(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Whether the file decodes as a picture (its bounds are read). */
    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static boolean isImage(java.io.File file) {
        return file != null && isImage(file.getPath());
    }
}
