// Stand-in for the ymr video SDK (com.zalsaza, not served): the media probe (obfuscated name g). It
// reads the file's metadata with the platform's MediaMetadataRetriever; null when the file can't be read.
package com.zalsaza.api.process;

import android.media.MediaMetadataRetriever;

import java.io.File;

public class g {
    public static f a(String path, boolean fast) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            f info = new f();
            info.a = path;
            info.b = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            info.c = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            info.f = new File(path).length();
            info.e = num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
            info.o = info.e;
            info.g = (long) num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            info.j = (int) num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.k = (int) num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.n = num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.m = (int) num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
            info.l = info.e > 0 ? info.m / info.e : 0;
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
