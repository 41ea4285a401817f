// Stand-in for the ymr video SDK (com.zalsaza, not served): progress and end of a media job.
package com.zalsaza.api.process;

public interface IMediaListener {
    void onProgress(float progress);

    void onError(int code, String reason);

    void onEnd();

    void onExtraInfo(int what, String info);
}
