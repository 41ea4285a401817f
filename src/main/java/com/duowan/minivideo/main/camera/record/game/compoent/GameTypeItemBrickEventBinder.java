/*
 * Connects the game-type cells to their page by installing, on each cell, a handler that forwards
 * event 100 to GameTypeComponent.onItemSelected with the cell's brick.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.view.View;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;

/**
 * Joins the "GAME_TYPE_ITEM_TYPE" cells to their page: the cell's event 100 (a tap) reaches
 * GameTypeComponent's @OnBrickEvent(eventType = 100) method.
 */
public class GameTypeItemBrickEventBinder extends AbstractBrickEventBinder {

    /**
     * Left empty: a plain click on the cell is not bound here, because taps arrive through the
     * event handler.
     */
    @Override
    public void bindBrickOnItemClick(Object viewComponent, View itemView, BrickInfo brickInfo) {
    }

    @Override
    public void bindBrickOnItemLongClick(Object viewComponent, View itemView, BrickInfo brickInfo) {
    }

    @Override
    public void bindBrickOnEvent(Object viewComponent, View itemView, BrickInfo brickInfo) {
        ((GameTypeItem) itemView).eventHandler = (eventId, params) -> {
            if (eventId == 100) {
                ((GameTypeComponent) viewComponent).onItemSelected(brickInfo, params);
            }
        };
    }
}
