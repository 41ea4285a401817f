package com.duowan.minivideo.main.camera.model;

import com.yy.mobile.config.BasicConfig;
import com.zalsaza.edit.MediaEditor;

/**
 * The shooting and editing session's shared media state: the media filter (the video's volume and
 * the background music) that the edit preview plays with and the music panel sets.
 */
public class CameraModel {
    private static final CameraModel INSTANCE = new CameraModel();

    private MediaEditor videoFilter;

    public static CameraModel instance() {
        return INSTANCE;
    }

    /** The media filter of the edit, made on first use. */
    public synchronized MediaEditor videoFilter() {
        if (videoFilter == null) {
            videoFilter = new MediaEditor(BasicConfig.getInstance().getAppContext());
        }
        return videoFilter;
    }
}
