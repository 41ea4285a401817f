/*
 * Turns clicks on an entrance-menu brick into calls on the VideoEffectEditFragment that hosts it.
 * For each brick the framework hands the binder the host object, the item view and its BrickInfo.
 * The binder casts the host to VideoEffectEditFragment and the view to EntranceItemView without
 * checks, so it must only be registered for bricks hosted by that fragment. Long clicks are wired
 * but never consumed.
 */
package com.bi.minivideo.main.camera.edit;

import android.view.View;

import com.bi.minivideo.main.camera.edit.item.EntranceItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;

/** 魔法栏入口菜单项照点击事件处理 */
public class EntranceItemBrickEventBinder extends AbstractBrickEventBinder {
    /**
     * Only bricks whose type is "entranceItem" are forwarded, so the cast to EntranceItemView is
     * only reached for that type and every other type is silently ignored.
     */
    private void onEntranceItemClick(VideoEffectEditFragment data, BrickInfo model, View view) {
        if (model.getType().equals("entranceItem")) {
            EntranceItemView i = (EntranceItemView) view;
            data.onEntranceItemClick(model, i);
        }
    }

    @Override
    public void bindBrickOnItemClick(Object object, View view, BrickInfo model) {
        final View view1 = view;
        final BrickInfo model1 = model;
        // The listener captures this view and model at bind time; rebinding a recycled view sets a
        // new listener that replaces the old one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEntranceItemClick((VideoEffectEditFragment) object, model1, view1);
            }
        });
    }

    @Override
    public void bindBrickOnItemLongClick(Object object, View view, BrickInfo model) {
        final View view1 = view;
        final BrickInfo model1 = model;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onEntranceItemLongClick((VideoEffectEditFragment) object, model1, view1);
            }
        });
    }

    private boolean onEntranceItemLongClick(
            VideoEffectEditFragment data, BrickInfo model, View view) {
        // Returning false leaves the long press unconsumed, so Android still delivers the normal
        // click when the finger lifts.
        return false;
    }

    private void bindEntranceItemEvents(final VideoEffectEditFragment fragment, final BrickInfo info, View view) {}

    @Override
    public void bindBrickOnEvent(Object object, View view, BrickInfo model) {
        bindEntranceItemEvents((VideoEffectEditFragment) object, model, view);
    }
}
