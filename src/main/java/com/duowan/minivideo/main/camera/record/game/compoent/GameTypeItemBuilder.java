/*
 * Builds holders for the game-type cells: each holder makes one GameTypeItem and fills it from the
 * GameItem carried in the brick's extra.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import com.duowan.minivideo.main.camera.record.game.data.GameItem;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickInfo;

/**
 * The brick framework's builder of the "GAME_TYPE_ITEM_TYPE" cells (GameTypeItem): each holder
 * shows its brick's GameItem.
 */
public class GameTypeItemBuilder extends AbstractBrickBuilder {

    @Override
    public AbstractBrickHolder create(Context context) {
        // Made once per holder. The holder below captures it, so every later bind reuses this
        // view.
        final GameTypeItem view = new GameTypeItem(context);
        return new AbstractBrickHolder(view) {
            @Override
            public void setBrickInfo(BrickInfo brickInfo) {
                // The extra must be a GameItem; any other type throws ClassCastException here.
                view.setData((GameItem) brickInfo.getExtra());
            }

            // Payload updates do nothing, and neither does recycling.
            @Override
            public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {
            }

            @Override
            public void onViewRecycled() {
            }
        };
    }
}
