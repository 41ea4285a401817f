/*
 * Binds one brick of type GAME_GUIDE_ITEM_TYPE to a GuideItem view by passing the brick's
 * GuideImage extra to setData. These bricks come from GameGuideComponent.bindGuideImages, and
 * recycling and payload updates do nothing.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import com.duowan.minivideo.main.camera.record.game.data.GuideImage;
import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder("GAME_GUIDE_ITEM_TYPE")
public class GuideItemBrickHolder extends AbstractBrickHolder {
    private GuideItem guideItem;

    public GuideItemBrickHolder(GuideItem itemView) {
        super(itemView);
        guideItem = itemView;
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        // The extra must be a GuideImage, as set in GameGuideComponent.bindGuideImages; any other
        // type fails this cast.
        GuideImage guideData = (GuideImage) brickInfo.getExtra();
        guideItem.setData(guideData);
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {

    }
}
