// Stand-in for the ymr media SDK (com.zalsaza, not served): the listener of a media job (progress, info, error, end).
package com.zalsaza.api.listener;

public interface MediaListener {
    void onError(int code, String message);

    void onInfo(int what, String message);

    void onProgress(float progress);

    void onComplete();
}
