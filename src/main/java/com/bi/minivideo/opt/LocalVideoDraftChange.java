/*
 * Event posted on EventBus2 after a draft is copied to a new owner; holds both LocalVideo objects
 * as passed in.
 */
package com.bi.minivideo.opt;

import tv.athena.core.sly.SlyMessage;

public class LocalVideoDraftChange implements SlyMessage {

    public final LocalVideo oldVideo;
    public final LocalVideo newVideo;


    public LocalVideoDraftChange(LocalVideo oldVideo, LocalVideo newVideo) {
        this.oldVideo = oldVideo;
        this.newVideo = newVideo;
    }
}
