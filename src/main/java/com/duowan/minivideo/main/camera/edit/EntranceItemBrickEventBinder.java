/*
 * Puts a click listener on each entrance cell that passes the cell's BrickInfo and the tapped view
 * to the edit fragment, and binds nothing for long clicks or cell events.
 */
package com.duowan.minivideo.main.camera.edit;

import android.view.View;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;

/**
 * Joins the "entranceItem" cells to their panel: a tap reaches
 * VideoEffectEditFragment's @OnBrickItemClick("entranceItem") method.
 */
public class EntranceItemBrickEventBinder extends AbstractBrickEventBinder {

    @Override
    public void bindBrickOnItemClick(Object viewComponent, View itemView, BrickInfo brickInfo) {
        // The view component must be a VideoEffectEditFragment, or the cast throws
        // ClassCastException on the first tap.
        itemView.setOnClickListener(v -> ((VideoEffectEditFragment) viewComponent).onEntranceItemClick(brickInfo, v));
    }

    @Override
    public void bindBrickOnItemLongClick(Object viewComponent, View itemView, BrickInfo brickInfo) {
    }

    @Override
    public void bindBrickOnEvent(Object viewComponent, View itemView, BrickInfo brickInfo) {
    }
}
