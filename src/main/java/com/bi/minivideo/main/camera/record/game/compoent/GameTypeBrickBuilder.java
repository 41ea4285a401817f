/*
 * Brick-framework builder that wraps a new GameTypeItem view in a GameTypeBrickHolder; create
 * simply delegates to createHolder.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;

public class GameTypeBrickBuilder extends AbstractBrickBuilder {

    @Override
    public AbstractBrickHolder create(Context view) {
        return createHolder(view);
    }

    public GameTypeBrickHolder createHolder(Context context) {
        GameTypeItem view = new GameTypeItem(context);
        GameTypeBrickHolder brickHolder = new GameTypeBrickHolder(view);
        return brickHolder;
    }
}
