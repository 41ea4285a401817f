package com.duowan.minivideo.main.camera.record.game.event;

import com.duowan.minivideo.main.camera.record.game.data.GameItem;

/**
 * A game was tapped in a page of the game panel: its type, its place in the page and the game.
 */
public class ItemSelectEvent {
    public final int typeId;
    public final int position;
    public final GameItem gameItem;

    public ItemSelectEvent(int typeId, int position, GameItem gameItem) {
        this.typeId = typeId;
        this.position = position;
        this.gameItem = gameItem;
    }
}
