/*
 * Binds one brick of type GAME_TYPE_ITEM_TYPE to a GameTypeItem view by passing the brick's
 * GameItem extra to the view's setData. Recycling and partial payload updates do nothing.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder("GAME_TYPE_ITEM_TYPE")
public class GameTypeBrickHolder extends AbstractBrickHolder {

    private GameTypeItem gameTypeItem;

    public GameTypeBrickHolder(GameTypeItem v) {
        super(v);
        gameTypeItem = v;
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        // The brick's extra must be a GameItem; any other type fails this cast.
        GameItem item = (GameItem) brickInfo.getExtra();
        gameTypeItem.setData(item);
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {

    }
}
