/*
 * Each create call wraps a new MagicItemView in its own holder. Full binds, payload binds and
 * recycling all go to that view. Binds cast the brick's extra to LocalEffectItem each time, so the
 * brick must keep holding one.
 */
package com.duowan.minivideo.main.camera.edit.item;

import android.content.Context;

import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickInfo;

/**
 * The brick framework's builder of the "magicItem" cells (MagicItemView): each holder shows its
 * brick's LocalEffectItem.
 */
public class MagicItemBuilder extends AbstractBrickBuilder {

    @Override
    public AbstractBrickHolder create(Context context) {
        final MagicItemView view = new MagicItemView(context);
        return new AbstractBrickHolder(view) {
            @Override
            public void setBrickInfo(BrickInfo brickInfo) {
                view.setData((LocalEffectItem) brickInfo.getExtra());
            }

            @Override
            public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {
                // The extra is read again here rather than kept from the full bind, so the view
                // gets the brick's current item together with the payload.
                view.bindPayload((LocalEffectItem) brickInfo.getExtra(), payload);
            }

            @Override
            public void onViewRecycled() {
                // The view hears of its reuse here, before the next bind fills it again.
                view.onRecycled();
            }
        };
    }
}
