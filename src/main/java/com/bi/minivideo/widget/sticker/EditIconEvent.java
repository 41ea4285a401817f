package com.bi.minivideo.widget.sticker;

import android.view.MotionEvent;

/** The edit icon: a tap on it is handed to onIconClick. */
public abstract class EditIconEvent implements StickerIconEvent {
    public abstract void onIconClick(StickerView stickerView);

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        onIconClick(stickerView);
    }
}
