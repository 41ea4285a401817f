/*
 * Holder for the effect brick that forwards full binds, payload-only refreshes and recycling to
 * its MagicItemView.
 */
package com.bi.minivideo.main.camera.edit.item;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder(MagicItemView.BRICK_ID)
public class MagicItemHolder extends AbstractBrickHolder {
    private MagicItemView magicItemView;

    public MagicItemHolder(MagicItemView itemView) {
        super(itemView);
        this.magicItemView = itemView;
    }


    @Override
    public void onViewRecycled() {
        magicItemView.onRecycled();
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        // The brick's extra must be a LocalEffectItem for both binding paths.
        LocalEffectItem item = (LocalEffectItem) brickInfo.getExtra();
        magicItemView.setData(item);
    }

    @Override
    public void setBrickInfoPayload(BrickInfo item, Object payloads) {
        // A payload refresh only updates selection and download state; it does not reload the name
        // or thumbnail.
        LocalEffectItem extra = (LocalEffectItem) item.getExtra();
        magicItemView.setPayloadData(extra, payloads);
    }
}
