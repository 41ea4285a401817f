// Stand-in for the com.zalsaza media SDK (not served): the preview start.
package com.zalsaza.api.videorecord;

public interface IVideoPreviewListener {
    void onStart();
}
