/*
 * Builds one entrance cell for the brick list by wrapping a new EntranceItemView in its holder.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;

public class EntranceItemBuilder extends AbstractBrickBuilder {

    @Override
    public AbstractBrickHolder create(Context context) {
        return createHolder(context);
    }

    /**
     * Returns the concrete holder type, which create() hands to the framework as its base type.
     */
    public EntranceItemHolder createHolder(Context context) {
        return new EntranceItemHolder(new EntranceItemView(context));
    }
}
