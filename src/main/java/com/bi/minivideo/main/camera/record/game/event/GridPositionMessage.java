/*
 * SlyMessage event carrying a row and a column. The constructor takes row first and column second,
 * although the fields are declared the other way round.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class GridPositionMessage implements SlyMessage {
    public int column = -1;
    public int row = -1;
    public GridPositionMessage(int row, int column) {
        this.column = column;
        this.row = row;
    }
}
