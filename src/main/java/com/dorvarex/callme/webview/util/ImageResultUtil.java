package com.dorvarex.callme.webview.util;

import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes images picked for a web page: each as its path with its width and height.
 */
public final class ImageResultUtil {

    private ImageResultUtil() {
    }

    /** One image, or null when the file is no readable image. */
    public static JSONObject buildImageJson(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        try {
            return new JSONObject().put("path", path).put("width", options.outWidth).put("height", options.outHeight);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The readable images among the paths, as a JSON array. */
    public static String buildImagesJson(String[] paths) {
        JSONArray images = new JSONArray();
        for (String path : paths) {
            JSONObject image = buildImageJson(path);
            if (image != null) {
                images.put(image);
            }
        }
        return images.toString();
    }
}
