// Stand-in for the com.zalsaza media SDK (not served): reads the video and audio samples of an mp4
// into the sample stores. Nothing is decoded: a file opens when it exists.
package com.zalsaza.datamanager;

import java.io.File;

public class MediaDataExtractor {

    public enum MediaDataType {
        MEDIA_DATA_TYPE_VIDEO, MEDIA_DATA_TYPE_AUDIO
    }

    private String path;

    /** Opens a file; 0 on success, -1 when it does not exist. */
    public int a(String path) {
        if (path == null || !new File(path).exists()) {
            return -1;
        }
        this.path = path;
        return 0;
    }

    /** Reads the samples of one type into its store; 0 when a file is open. */
    public int a(MediaDataType type) {
        return path != null ? 0 : -1;
    }

    /** Closes the file. */
    public void a() {
        path = null;
    }
}
