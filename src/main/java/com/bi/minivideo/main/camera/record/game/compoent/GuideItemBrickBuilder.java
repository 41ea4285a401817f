/*
 * Creates the views for guide bricks: each call makes a new GuideItem view wrapped in a
 * GuideItemBrickHolder. GameGuideComponent registers it under the GAME_GUIDE_ITEM_TYPE key.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;

public class GuideItemBrickBuilder extends AbstractBrickBuilder {
    @Override
    public AbstractBrickHolder create(Context context) {
        // Delegates so that callers who need the concrete holder type can call
        // createGuideItemHolder directly.
        return createGuideItemHolder(context);
    }
    public GuideItemBrickHolder createGuideItemHolder(Context context) {
        GuideItem guideItem = new GuideItem(context);
        GuideItemBrickHolder holder= new GuideItemBrickHolder(guideItem);
        return holder;
    }
}
