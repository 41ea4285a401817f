// Stand-in for the com.zalsaza media SDK (not served): camera frames handed to the app.
package com.zalsaza.api.videorecord;

public interface ICameraPreviewCallbackListener {
    void onPreviewFrame(byte[] data, int width, int height);
}
