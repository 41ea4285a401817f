// Stand-in helper for the com.zalsaza media SDK (not served): hands a job's reports from the
// processors' IMediaListener on to the obfuscated listener e.
package com.zalsaza.api.a;

import com.zalsaza.api.process.IMediaListener;

final class ListenerAdapter implements IMediaListener {
    private final e listener;

    ListenerAdapter(e listener) {
        this.listener = listener;
    }

    static IMediaListener of(e listener) {
        return listener == null ? null : new ListenerAdapter(listener);
    }

    @Override
    public void onProgress(float progress) {
        listener.onProgress(progress);
    }

    @Override
    public void onError(int code, String reason) {
        listener.onError(code, reason);
    }

    @Override
    public void onEnd() {
        listener.gT();
    }

    @Override
    public void onExtraInfo(int what, String info) {
        listener.j(what, info);
    }
}
