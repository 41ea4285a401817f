/*
 * Binds clicks, long clicks and item events for game-type bricks, routing them to the
 * GameTypeComponent passed in as viewComponent. Only the item event has an effect: for bricks of
 * type GAME_TYPE_ITEM_TYPE it installs a handler on the GameTypeItem that forwards event 100 to
 * onItemSelected. The click handler has an empty body, and the long-click handler returns false.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.view.View;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

public class GameTypeBrickEventBinder extends AbstractBrickEventBinder {

    @Override
    public void bindBrickOnItemClick(final Object viewComponent, final View itemView, final BrickInfo brickInfo) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // viewComponent is cast when the click happens, not when it is bound, so a wrong
                // type only fails on the first click.
                onItemClick((GameTypeComponent) viewComponent, brickInfo, itemView);
            }
        });
    }

    private void onItemClick(GameTypeComponent viewComponent, BrickInfo brickInfo, View itemView) {
    }

    @Override
    public void bindBrickOnItemLongClick(final Object viewComponent, final View itemView, final BrickInfo brickInfo) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns false, so the long press is not consumed and normal click handling still
                // follows.
                return onItemLongClick((GameTypeComponent) viewComponent, brickInfo, itemView);
            }
        });
    }

    private boolean onItemLongClick(GameTypeComponent viewComponent, BrickInfo brickInfo, View itemView) {
        return false;
    }

    private void bindEventHandler(final GameTypeComponent gameTypeComponent, final BrickInfo brickInfo, View itemView) {
        //业务组件实现一个IBrickEventHandler接口的实例，以便处理界面组件发出的事件
        if (brickInfo.getType().equals("GAME_TYPE_ITEM_TYPE")) {
            GameTypeItem view = (GameTypeItem) itemView;
            view.eventHandler = new IBrickEventHandler() {
                //派发事件给组件处理
                @Override
                public void handleBrickEvent(int eventId, Object... params) {
                    // Any other event id is dropped; the brick and the event's params are passed
                    // to the component unchanged.
                    if (eventId == 100) {
                        gameTypeComponent.onItemSelected(brickInfo, params);
                    }
                }
            };
        }
    }

    @Override
    public void bindBrickOnEvent(Object viewComponent, View itemView, BrickInfo brickInfo) {
        // The handler captures this component and brick, so a recycled item view is rebound with
        // the current brick each time.
        bindEventHandler((GameTypeComponent) viewComponent, brickInfo, itemView);
    }
}
