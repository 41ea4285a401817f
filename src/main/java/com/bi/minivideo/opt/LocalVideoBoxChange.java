/*
 * Event posted on EventBus2 when LocalVideoAccessor replaces its box; holds the two boxes as
 * passed to the constructor.
 */
package com.bi.minivideo.opt;

import io.objectbox.Box;
import tv.athena.core.sly.SlyMessage;

public class LocalVideoBoxChange implements SlyMessage {

    public final Box<LocalVideo> oldBox;
    public final Box<LocalVideo> newBox;


    public LocalVideoBoxChange(Box<LocalVideo> oldBox, Box<LocalVideo> newBox) {
        this.oldBox = oldBox;
        this.newBox = newBox;
    }

}
