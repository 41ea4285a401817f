/*
 * Creates the effect-grid brick holder around a fresh MagicItemView, exposing its concrete type
 * via createHolder.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;
import yang.brickfw.AbstractBrickHolder;

public class MagicItemBuilder extends AbstractBrickBuilder {


    @Override
    public AbstractBrickHolder create(Context context) {
        return createHolder(context);
    }

    public MagicItemHolder createHolder(Context context) {
        return new MagicItemHolder(new MagicItemView(context));
    }
}
