/*
 * Each create call wraps a new EntranceItemView in its own holder. A full bind casts the brick's
 * extra to EntranceItem and hands it to that view. Payload binds and recycling do nothing.
 */
package com.duowan.minivideo.main.camera.edit.item;

import android.content.Context;

import com.duowan.minivideo.main.camera.edit.model.EntranceItem;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickInfo;

/**
 * The brick framework's builder of the "entranceItem" cells (EntranceItemView): each holder shows
 * its brick's EntranceItem.
 */
public class EntranceItemBuilder extends AbstractBrickBuilder {

    @Override
    public AbstractBrickHolder create(Context context) {
        final EntranceItemView view = new EntranceItemView(context);
        return new AbstractBrickHolder(view) {
            @Override
            public void setBrickInfo(BrickInfo brickInfo) {
                // The brick's extra must be an EntranceItem; any other type makes this cast throw.
                view.setData((EntranceItem) brickInfo.getExtra());
            }

            // A payload refresh leaves the view as it is, so only a full bind changes what an
            // entrance cell shows.
            @Override
            public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {
            }

            @Override
            public void onViewRecycled() {
            }
        };
    }
}
