/*
 * SlyMessage event carrying a start and an end integer. The constructor enforces no order between
 * them.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class IntRangeMessage implements SlyMessage {
    public int rangeStart, rangeEnd;
    public IntRangeMessage(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }
}
