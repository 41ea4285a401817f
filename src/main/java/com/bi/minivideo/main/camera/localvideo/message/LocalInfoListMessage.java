/*
 * Message that carries one LocalInfo marked as current together with a list of LocalInfo. Both
 * references are stored as given, without copying, and returned by the getters.
 */
package com.bi.minivideo.main.camera.localvideo.message;

import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

public final class LocalInfoListMessage implements SlyMessage {
    private LocalInfo currentInfo;
    private List<LocalInfo> localInfos;

    public LocalInfoListMessage(LocalInfo currentInfo, List<LocalInfo> infos) {
        this.currentInfo = currentInfo;
        this.localInfos = infos;
    }

    public LocalInfo getCurrentInfo() {
        return currentInfo;
    }

    public List<LocalInfo> getLocalInfos(){
        return localInfos;
    }

}
