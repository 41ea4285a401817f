package com.bi.minivideo.main.camera.record.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the camera could not be opened: the facing (ordinal of the camera facing) and the
 * error text.
 */
public class CameraErrorEvent implements SlyMessage {
    public final int facing;
    public final String msg;

    public CameraErrorEvent(int facing, String msg) {
        this.facing = facing;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CameraErrorEvent{facing=" + facing + ", msg='" + msg + "'}";
    }
}
