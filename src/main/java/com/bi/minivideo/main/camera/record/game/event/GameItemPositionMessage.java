/*
 * SlyMessage event carrying a GameItem with a category index and an item index. The constructor
 * sets all three together.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import tv.athena.core.sly.SlyMessage;

public class GameItemPositionMessage implements SlyMessage {
    public int categoryIndex;
    public int itemIndex;
    public GameItem gameItem;
    public GameItemPositionMessage(int categoryIndex, int itemIndex, GameItem gameItem) {
        this.categoryIndex = categoryIndex;
        this.itemIndex = itemIndex;
        this.gameItem = gameItem;
    }
}
