package com.duowan.minivideo.opt;

import com.bi.minivideo.opt.LocalVideo;

/**
 * Posted when a draft is replaced by a new copy of it (the publish page's back: the edited copy
 * takes the draft's place).
 */
public class LocalVideoReplaceEvent {
    public final LocalVideo newVideo;
    public final LocalVideo oldVideo;

    public LocalVideoReplaceEvent(LocalVideo newVideo, LocalVideo oldVideo) {
        this.newVideo = newVideo;
        this.oldVideo = oldVideo;
    }
}
