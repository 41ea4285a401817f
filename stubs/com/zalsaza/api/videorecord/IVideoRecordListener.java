// Stand-in for the com.zalsaza media SDK (not served): what the recorder reports of a recording.
package com.zalsaza.api.videorecord;

public interface IVideoRecordListener {
    void onStart(boolean success);

    void onStop(boolean success);

    void onProgress(float seconds);
}
