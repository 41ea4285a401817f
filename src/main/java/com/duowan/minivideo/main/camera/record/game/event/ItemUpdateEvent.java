package com.duowan.minivideo.main.camera.record.game.event;

/**
 * A game's cell changed (its download or its selection): the page of its type redraws it.
 */
public class ItemUpdateEvent {
    public final int position;
    public final int typeId;

    public ItemUpdateEvent(int position, int typeId) {
        this.position = position;
        this.typeId = typeId;
    }
}
