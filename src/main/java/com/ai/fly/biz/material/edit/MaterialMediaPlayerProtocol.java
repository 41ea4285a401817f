/*
 * Lets editor code query a preview player's visible rect and playing state, and pause or resume
 * it.
 */
package com.ai.fly.biz.material.edit;

import android.graphics.Rect;

public interface MaterialMediaPlayerProtocol {
    boolean getVisibleRect(Rect rect);
    boolean isPlaying();
    void pausePreview();
    void resumePreview();
}
