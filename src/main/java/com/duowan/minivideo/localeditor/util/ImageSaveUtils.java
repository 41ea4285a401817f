/*
 * saveToAlbum copies the file byte for byte into the public Pictures folder under the same name,
 * asks the media scanner to index the copy, and shows a success toast. Any IOException along the
 * way, including a folder that can't be made, shows the failure toast instead.
 */
package com.duowan.minivideo.localeditor.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.duowan.minivideo.main.R;
import com.yy.commonutil.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a picture into the phone's album (the shared Pictures folder, then told to the media
 * scanner), with a toast of how it went.
 */
public final class ImageSaveUtils {
    private ImageSaveUtils() {
    }

    public static void saveToAlbum(Context context, File image) {
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A file of the same name already in the album is overwritten.
        File target = new File(album, image.getName());
        try {
            // The folder is made only when absent; if mkdirs returns false, the failure goes down
            // the IOException path.
            if (!album.exists() && !album.mkdirs()) {
                throw new IOException("can't make " + album);
            }
            // try-with-resources closes both streams even when the copy throws.
            try (InputStream in = new FileInputStream(image); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the file, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The scan is started after the streams are closed, so it sees the finished file, and
            // nothing waits for it to finish.
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
            ToastUtils.showSuccess(R.string.saved_to_your_album);
        } catch (IOException e) {
            ToastUtils.error(R.string.save_failure_toast);
        }
    }
}
