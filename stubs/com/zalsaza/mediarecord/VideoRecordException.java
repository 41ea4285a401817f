// Stand-in for the com.zalsaza media SDK (not served): a recorder failure.
package com.zalsaza.mediarecord;

public class VideoRecordException extends Exception {
    public VideoRecordException(String message) {
        super(message);
    }
}
