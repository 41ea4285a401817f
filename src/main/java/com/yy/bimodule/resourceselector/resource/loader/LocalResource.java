package com.yy.bimodule.resourceselector.resource.loader;

import java.io.Serializable;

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
}
