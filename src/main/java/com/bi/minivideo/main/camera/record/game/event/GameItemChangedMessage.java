/*
 * SlyMessage event carrying a GameItem, its position and a selected flag. The constructor sets all
 * three, so the -1 and false initializers never remain.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import tv.athena.core.sly.SlyMessage;

public class GameItemChangedMessage implements SlyMessage {
    public GameItem gameItem;
    public int position = -1;
    public boolean selected = false;
    public GameItemChangedMessage(int position, GameItem gameItem, boolean selected) {
        this.position = position;
        this.gameItem = gameItem;
        this.selected = selected;
    }
}
