/*
 * Callback pair signalling success or error, passing no result or details.
 */
package com.bi.minivideo.camera;

public interface OnGetMediaInfoListener {
    void onSuccess();
    void onError();
}
