/*
 * Receives integer export progress values and status codes, the latter with optional extras.
 */
package com.bi.minivideo.expose;

import android.os.Bundle;

public interface ICallback {
    void onStatus(int status, @org.jetbrains.annotations.Nullable Bundle extras);
    void onProgress(int progress);
}
