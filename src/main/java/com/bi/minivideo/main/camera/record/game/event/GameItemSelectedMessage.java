/*
 * SlyMessage event pairing a GameItem with a selected flag. The constructor sets both, replacing
 * the false default.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import tv.athena.core.sly.SlyMessage;

public class GameItemSelectedMessage implements SlyMessage {
    public boolean selected = false;
    public GameItem gameItem;
    public GameItemSelectedMessage(GameItem gameItem, boolean selected) {
        this.gameItem = gameItem;
        this.selected = selected;
    }
}
