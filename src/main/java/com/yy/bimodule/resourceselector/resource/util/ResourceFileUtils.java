package com.yy.bimodule.resourceselector.resource.util;

import android.content.Context;

import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity.CropOption;

import java.io.File;

/** Output files of the selector (crops, camera shots) and the mapping of its type settings. */
public class ResourceFileUtils {

    /** The media the loader lists for a selector type (bit 1 pictures, bit 2 videos); pictures when none is set. */
    public static int getLoaderType(int selectType) {
        int t = selectType & 3;
        return t == 0 ? 1 : t;
    }

    /** A crop output format of the config, PNG for any unknown value. */
    public static int toOutputFormat(int format) {
        switch (format) {
            case CropOption.OUTPUT_FORMAT_JPG:
            case CropOption.OUTPUT_FORMAT_WEBP:
            case CropOption.OUTPUT_FORMAT_MP4:
                return format;
            default:
                return CropOption.OUTPUT_FORMAT_PNG;
        }
    }

    /** A new file, in the app's cache folder "resource_selector", named for the format. */
    public static File createOutputFile(Context context, int format) {
        File dir = new File(context.getCacheDir(), "resource_selector");
        dir.mkdirs();
        String ext;
        switch (format) {
            case CropOption.OUTPUT_FORMAT_JPG:
                ext = ".jpg";
                break;
            case CropOption.OUTPUT_FORMAT_WEBP:
                ext = ".webp";
                break;
            case CropOption.OUTPUT_FORMAT_MP4:
                ext = ".mp4";
                break;
            default:
                ext = ".png";
        }
        return new File(dir, "rs_" + System.currentTimeMillis() + ext);
    }
}
