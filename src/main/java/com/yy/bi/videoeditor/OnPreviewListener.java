/*
 * Callback receiving a preview start flag and an upgrade call.
 */
package com.yy.bi.videoeditor;

public interface OnPreviewListener {
    void onStartPreview(boolean startPreview);
    void onCallUpgrade();
}
