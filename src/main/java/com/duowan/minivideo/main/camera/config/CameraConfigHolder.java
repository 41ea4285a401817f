package com.duowan.minivideo.main.camera.config;

import com.yy.mobile.config.BasicConfig;
import com.zalsaza.edit.MediaEditor;

/**
 * The settings of the recording in progress: the draft folder it writes into ("path mid").
 */
public class CameraConfigHolder {
    private static final CameraConfigHolder INSTANCE = new CameraConfigHolder();
    private String pathMid = "";
    private long draftId = -1;
    private MediaEditor mediaEditor;

    public static CameraConfigHolder getInstance() {
        return INSTANCE;
    }

    /** The draft being made, or -1. */
    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    /** The edit preview's media editor, or null. */
    public MediaEditor getMediaEditor() {
        return mediaEditor;
    }

    public String getPathMid() {
        return pathMid;
    }

    /** The folder recordings are saved under, inside the app's root folder. */
    public String getVideoDir() {
        return new java.io.File(BasicConfig.getInstance().getRootDir(), "video").getAbsolutePath();
    }

    public void setPathMid(String pathMid) {
        this.pathMid = pathMid == null ? "" : pathMid;
    }
}
