package com.yy.bi.videoeditor.util;

import android.media.ExifInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the EXIF data of a picked photo (time, camera, orientation, place) and saves it beside the
 * template's copy of the image as a JSON file, for the effects that show it.
 */
public class ImageExifUtils {
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_IMAGE_LENGTH,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF};
    private static final ImageExifUtils INSTANCE = new ImageExifUtils();

    /** The EXIF tags of one image, by tag name. */
    public static class ImageExif {
        public final Map<String, String> tags = new LinkedHashMap<>();
    }

    public static ImageExifUtils getInstance() {
        return INSTANCE;
    }

    /** The image's tags; the GPS ones only withLocation. Null when the file has no readable EXIF. */
    public ImageExif readExif(String path, boolean withLocation) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            ImageExif exif = new ImageExif();
            for (String tag : TAGS) {
                String value = exifInterface.getAttribute(tag);
                if (value != null && (withLocation || !tag.startsWith("GPS"))) {
                    exif.tags.put(tag, value);
                }
            }
            return exif;
        } catch (IOException e) {
            return null;
        }
    }

    /** readExif on the io thread; it completes without a value when there is none. */
    public Observable<ImageExif> asyncReadExifWithPath(String path, boolean withLocation) {
        return Observable.fromCallable(() -> {
            ImageExif exif = readExif(path, withLocation);
            return exif == null ? new ImageExif() : exif;
        }).filter(exif -> !exif.tags.isEmpty()).subscribeOn(Schedulers.io());
    }

    /** Writes the tags of the image at imagePath (the template's path) to dir/fileName as JSON. */
    public boolean saveExif(ImageExif exif, String imagePath, String dir, String fileName) {
        if (exif == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("path", imagePath);
            for (Map.Entry<String, String> tag : exif.tags.entrySet()) {
                json.put(tag.getKey(), tag.getValue());
            }
            return FileUtils2.writeFile(new File(dir, fileName).getPath(), json.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    /** How far the picture must turn to stand upright, in degrees. */
    public int getRotationDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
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
}
