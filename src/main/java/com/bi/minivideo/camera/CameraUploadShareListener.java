/*
 * Callback with one no-argument share hook that returns nothing.
 */
package com.bi.minivideo.camera;

public interface CameraUploadShareListener {
    void share();
}
