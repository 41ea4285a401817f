/*
 * Message that carries a list of LocalMediaInfo and an autoSelect flag fixed at construction. The
 * list reference is kept as passed, so later changes by the sender show through getMediaList.
 */
package com.bi.minivideo.main.camera.localvideo.message;

import com.bi.minivideo.camera.LocalMediaInfo;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

/**
 * @Title: MediaListMessage
 */
public final class MediaListMessage implements SlyMessage {

    private List<LocalMediaInfo> mediaList;
    private final boolean autoSelect;

    public MediaListMessage(List<LocalMediaInfo> mediaList, boolean autoSelect) {
        this.autoSelect = autoSelect;
        this.mediaList = mediaList;
    }

    public boolean getAutoSelect() {
        return autoSelect;
    }

    public List<LocalMediaInfo> getMediaList() {
        return mediaList;
    }

}
