/*
 * Touch callbacks for a sticker icon, one for each of the down, move and up phases, each given the
 * view and the event.
 */
package com.bi.minivideo.widget.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
	void onActionDown(StickerView stickerView, MotionEvent event);

	void onActionMove(StickerView stickerView, MotionEvent event);

	void onActionUp(StickerView stickerView, MotionEvent event);
}
