// Stand-in for the com.zalsaza media SDK (not served): recorder errors.
package com.zalsaza.api.videorecord;

public interface MediaRecordErrorListener {
    void onVideoRecordError(int code, String message);
}
