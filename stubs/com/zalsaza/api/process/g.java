// Stand-in for the ymr video SDK (com.zalsaza, not served): the media probe (obfuscated name g). It
// reads the file's metadata with the platform's MediaMetadataRetriever (its codecs with MediaExtractor); null when the file can't be read.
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
            readCodecs(path, info);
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

    /** The codec names of the first video and audio tracks (i, p), as the SDK names them. */
    private static void readCodecs(String path, f info) {
        android.media.MediaExtractor extractor = new android.media.MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int t = 0; t < extractor.getTrackCount(); t++) {
                String mime = extractor.getTrackFormat(t).getString(android.media.MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                String name = codecName(mime);
                if (mime.startsWith("video/") && info.i == null) {
                    info.i = name;
                } else if (mime.startsWith("audio/") && info.p == null) {
                    info.p = name;
                }
            }
        } catch (Exception e) {
            // no tracks read: the codecs stay unknown
        } finally {
            extractor.release();
        }
    }

    private static String codecName(String mime) {
        switch (mime) {
            case "video/avc": return "h264";
            case "video/hevc": return "hevc";
            case "video/mp4v-es": return "mpeg4";
            case "video/3gpp": return "h263";
            case "audio/mp4a-latm": return "aac";
            case "audio/mpeg": return "mp3";
            default: return mime.substring(mime.indexOf('/') + 1);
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
