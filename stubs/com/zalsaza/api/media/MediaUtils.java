// Stand-in for the ymr video SDK (com.zalsaza, not served): media probing for the publish flow,
// through the probe stand-in (MediaProbe) and the file's size.
package com.zalsaza.api.media;

import com.zalsaza.api.process.MediaProbe;

import java.io.File;

public final class MediaUtils {
    private MediaUtils() {
    }

    /** What the file holds, or null when there is no such file. */
    public static MediaInfo getMediaInfo(String path, boolean fast) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        com.zalsaza.api.process.MediaInfo probed = MediaProbe.getMediaInfo(path, fast);
        MediaInfo info = new MediaInfo();
        info.path = path;
        info.size = new File(path).length();
        if (probed != null) {
            info.videoCodec = probed.videoCodec;
            info.audioCodec = probed.audioCodec;
            info.width = probed.width;
            info.height = probed.height;
            info.rotate = probed.rotate;
            info.duration = probed.duration;
        }
        return info;
    }

    public static void deInit() {
        MediaProbe.release();
    }
}
