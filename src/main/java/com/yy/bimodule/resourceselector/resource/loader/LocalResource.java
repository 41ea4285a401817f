package com.yy.bimodule.resourceselector.resource.loader;

import java.io.File;
import java.io.Serializable;
import java.net.URLConnection;

/**
 * One picture or video of the device's media store, as the selector lists and returns it
 * ("select_result"). type is 1 for a picture, 2 for a video.
 */
public class LocalResource implements Serializable {
    public String path;
    public int type;
    public String mimeType;
    public long durationMs;
    public long fileLength;
    public long dateModified;

    public LocalResource copy() {
        LocalResource r = new LocalResource();
        r.path = path;
        r.type = type;
        r.mimeType = mimeType;
        r.durationMs = durationMs;
        r.fileLength = fileLength;
        r.dateModified = dateModified;
        return r;
    }

    /** A picture resource for a file, such as the output of the cropper. */
    public static LocalResource createImageTypeLocalResource(File file) {
        LocalResource r = new LocalResource();
        r.path = file.getAbsolutePath();
        r.type = 1;
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        r.mimeType = mime != null ? mime : "image/*";
        r.fileLength = file.length();
        r.dateModified = file.lastModified();
        return r;
    }
}
