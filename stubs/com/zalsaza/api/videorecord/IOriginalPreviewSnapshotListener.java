// Stand-in for the com.zalsaza media SDK (not served): an unfiltered preview snapshot written.
package com.zalsaza.api.videorecord;

public interface IOriginalPreviewSnapshotListener {
    void onScreenSnapshot(int result, String path);
}
