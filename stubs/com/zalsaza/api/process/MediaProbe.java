// Stand-in for the media SDK's probe (com.zalsaza.api.process.MediaProbe): reads a media file's tracks with the
// platform's MediaExtractor.
package com.zalsaza.api.process;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public final class MediaProbe {
    private MediaProbe() {
    }

    /** Frees what the probe holds between calls; this stand-in holds nothing. */
    public static void release() {
    }

    /** null when the file can't be read. */
    public static MediaInfo getMediaInfo(String path, boolean fast) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            MediaInfo info = new MediaInfo();
            info.path = path;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("video/") && info.videoCodec == null) {
                    info.videoCodec = codecName(mime);
                    info.width = format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 0;
                    info.height = format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
                    info.rotate = format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;
                } else if (mime.startsWith("audio/") && info.audioCodec == null) {
                    info.audioCodec = codecName(mime);
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    info.duration = Math.max(info.duration, format.getLong(MediaFormat.KEY_DURATION) / 1_000_000.0);
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
    }

    private static String codecName(String mime) {
        switch (mime) {
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                return "h264";
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                return "hevc";
            case MediaFormat.MIMETYPE_VIDEO_MPEG4:
                return "mpeg4";
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                return "aac";
            case MediaFormat.MIMETYPE_AUDIO_MPEG:
                return "mp3";
            default:
                return mime.substring(mime.indexOf('/') + 1);
        }
    }
}
