/*
 * Binds brush-panel cells to a VideoEffectBrushFragment. Taps go to its click handler, and each
 * MagicItemView gets an event handler that routes event ids to the fragment. Each handler captures
 * the fragment and the BrickInfo of its own binding.
 */
package com.duowan.minivideo.main.camera.edit;

import android.view.View;

import com.duowan.minivideo.main.camera.edit.item.MagicItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;

/**
 * Joins the "magicItem" cells to the brush panel: a tap reaches its @OnBrickItemClick method, the
 * cell's events 0 (prepare) and 2 (touch) its @OnBrickEvent methods.
 */
public class MagicItemBrickEventBinder extends AbstractBrickEventBinder {

    @Override
    public void bindBrickOnItemClick(Object viewComponent, View itemView, BrickInfo brickInfo) {
        itemView.setOnClickListener(v -> ((VideoEffectBrushFragment) viewComponent).onMagicItemClick(brickInfo, v));
    }

    @Override
    public void bindBrickOnItemLongClick(Object viewComponent, View itemView, BrickInfo brickInfo) {
    }

    @Override
    public void bindBrickOnEvent(Object viewComponent, View itemView, BrickInfo brickInfo) {
        // The cast runs at bind time, so a view component of another type fails here rather than
        // when an event fires.
        VideoEffectBrushFragment fragment = (VideoEffectBrushFragment) viewComponent;
        ((MagicItemView) itemView).eventHandler = (eventId, params) -> {
            if (eventId == 0) {
                fragment.onPrepareEffectEvent(brickInfo, params);
            } else if (eventId == 2) {
                fragment.onMagicItemTouchEvent(brickInfo, params);
            }
        };
    }
}
