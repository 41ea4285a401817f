package com.duowan.basesdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yy.mobile.util.YYFileUtils;

import java.io.File;

/** The picture taker's files: the camera's temp file, and the path behind a picked picture's uri. */
public final class ImageFileUtils {
    private ImageFileUtils() {
    }

    public static File getTempFile(Context context, String name) {
        return YYFileUtils.getTempFile(context, name);
    }

    /** A file uri's path, or a content uri's media-store path; null when there is none. */
    public static String getImageFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
