/*
 * Holder for the entrance brick that passes each bound item's data to its EntranceItemView.
 */
package com.bi.minivideo.main.camera.edit.item;

import com.bi.minivideo.main.camera.edit.model.EntranceItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder(EntranceItemView.BRICK_ID)
public class EntranceItemHolder extends AbstractBrickHolder {
    private EntranceItemView itemView;

    public EntranceItemHolder(EntranceItemView itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void setBrickInfo(BrickInfo brickItem) {
        // The brick's extra must be an EntranceItem, or the cast throws ClassCastException.
        EntranceItem item = (EntranceItem) brickItem.getExtra();
        itemView.setData(item);
    }



    @Override
    public void setBrickInfoPayload(BrickInfo item, Object payloads) {

    }
}
