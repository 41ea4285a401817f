/*
 * Builds holders for the guide cells: each holder makes one GuideItem and fills it from the
 * GuideImage carried in the brick's extra.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import com.duowan.minivideo.main.camera.record.game.data.GuideImage;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickInfo;

/**
 * The brick framework's builder of the "GAME_GUIDE_ITEM_TYPE" cells (GuideItem): each holder
 * shows its brick's GuideImage.
 */
public class GuideItemBuilder extends AbstractBrickBuilder {

    @Override
    public AbstractBrickHolder create(Context context) {
        // Made once per holder and captured by the holder below, which binds every brick into this
        // same view.
        final GuideItem view = new GuideItem(context);
        return new AbstractBrickHolder(view) {
            @Override
            public void setBrickInfo(BrickInfo brickInfo) {
                // The extra must be a GuideImage, or the cast throws ClassCastException.
                view.setData((GuideImage) brickInfo.getExtra());
            }

            // Partial payload updates are not handled, and recycling keeps the view as it is.
            @Override
            public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {
            }

            @Override
            public void onViewRecycled() {
            }
        };
    }
}
