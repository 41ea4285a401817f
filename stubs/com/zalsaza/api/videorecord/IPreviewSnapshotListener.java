// Stand-in for the com.zalsaza media SDK (not served): a preview snapshot written.
package com.zalsaza.api.videorecord;

public interface IPreviewSnapshotListener {
    void onScreenSnapshot(int result, String path);
}
