// Stand-in for the com.zalsaza media SDK (not served): the camera preview parameters.
package com.zalsaza.toolbox.camera.core;

public class CameraPreviewInfo {
    public int previewWidth;
    public int previewHeight;
}
