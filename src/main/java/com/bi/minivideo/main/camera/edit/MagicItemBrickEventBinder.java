/*
 * Connects magic-bar bricks to the VideoEffectBrushFragment that hosts them. Clicks on a
 * "magicItem" view go to the fragment's onMagicItemClick. bindBrickOnEvent stores a handler on the
 * MagicItemView that routes the view's numeric commands to the fragment: command 0 goes to
 * onMagicItemPrepare and command 2 to onMagicItemTouch, each with the view's parameters. The host
 * and the view are cast without checks, so this binder only works with that fragment and view
 * type.
 */
package com.bi.minivideo.main.camera.edit;

import android.view.View;

import com.bi.minivideo.main.camera.edit.item.MagicItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

/** 魔法栏Item事件处理 */
public class MagicItemBrickEventBinder extends AbstractBrickEventBinder {
    /**
     * Other brick types are dropped before the cast to MagicItemView.
     */
    private void onMagicItemClick(VideoEffectBrushFragment data, final BrickInfo info, View view) {
        if (info.getType().equals("magicItem")) {
            MagicItemView i = (MagicItemView) view;
            data.onMagicItemClick(info, i);
        }
    }

    @Override
    public void bindBrickOnItemClick(Object object, final View view, final BrickInfo model) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMagicItemClick((VideoEffectBrushFragment) object, model, view);
            }
        });
    }

    @Override
    public void bindBrickOnItemLongClick(Object object, final View view, final BrickInfo model) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onMagicItemLongClick((VideoEffectBrushFragment) object, model, view);
            }
        });
    }

    private boolean onMagicItemLongClick(VideoEffectBrushFragment data, final BrickInfo info, View view) {
        // Returning false leaves the long press unconsumed, so the normal click still fires.
        return false;
    }

    /**
     * The handler keeps the fragment and this BrickInfo; binding the view again overwrites the
     * field, so the view always reports for its current item.
     */
    private void bindMagicItemEvents(final VideoEffectBrushFragment fragment, final BrickInfo info, View view) {
        if (info.getType().equals("magicItem")) {
            MagicItemView i = (MagicItemView) view;
            i.eventHandler =
                    new IBrickEventHandler() {
                        @Override
                        public void handleBrickEvent(int cmd, Object... params) {
                            // Commands other than 0 and 2 are ignored, and params reach the
                            // fragment unchanged for it to interpret.
                            if (cmd == 0) {
                                fragment.onMagicItemPrepare(info, params);
                            }
                            if (cmd == 2) {
                                fragment.onMagicItemTouch(info, params);
                            }
                        }
                    };
        }
    }

    @Override
    public void bindBrickOnEvent(Object object, View view, BrickInfo model) {
        bindMagicItemEvents((VideoEffectBrushFragment) object, model, view);
    }
}
