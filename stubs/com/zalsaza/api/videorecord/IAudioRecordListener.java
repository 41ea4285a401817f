// Stand-in for the com.zalsaza media SDK (not served): the microphone level.
package com.zalsaza.api.videorecord;

public interface IAudioRecordListener {
    void onVolume(int db, int vad);
}
