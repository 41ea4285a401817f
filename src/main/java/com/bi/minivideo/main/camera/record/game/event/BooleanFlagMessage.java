/*
 * SlyMessage event carrying one boolean, which is always set from the constructor argument.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class BooleanFlagMessage implements SlyMessage {
    public boolean enabled = false;

    public BooleanFlagMessage(boolean flag) {
        this.enabled = flag;
    }
}
