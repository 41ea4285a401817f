/*
 * Loads search results one page at a time through the transfer, keeping the keyword and the next
 * page's begin id between calls. Each new keyword gets a fresh request token. The wrapped callback
 * drops any answer whose token is stale, whose model was cancelled or whose view is gone.
 */
package com.yy.bimodule.music.model;

import com.yy.bimodule.music.MusicEventHub;
import com.yy.bimodule.music.bean.MusicResponse;
import com.yy.bimodule.music.bean.ResponseCode;
import com.yy.bimodule.music.net.callback.Callback;
import com.yy.bimodule.music.transfer.MusicTransfer;

/**
 * Searches through the host's transfer, a page per load: a new keyword starts from its first
 * page, the same keyword goes on with the next one.
 */
public class SearchModel {
    private String keyword;
    private long nextBeginId;
    private volatile boolean cancelled;
    private volatile Object currentRequest;

    public void load(final String key, final Callback<MusicResponse> callback) {
        MusicTransfer transfer = MusicEventHub.getTransfer();
        if (transfer == null) {
            // With no transfer, the error is reported at once on the caller's thread.
            callback.onError(ResponseCode.ERR_REQUEST, null, true);
            return;
        }
        // A null key never matches, so every null search restarts at the first page.
        if (key == null || !key.equals(keyword)) {
            keyword = key;
            nextBeginId = 0;
            currentRequest = new Object();
        }
        // A cancel lasts only until the next load. Once this clears the flag, a pending answer for
        // the same keyword is accepted again.
        cancelled = false;
        final Object request = currentRequest;
        transfer.searchMusic(key, nextBeginId, new Callback<MusicResponse>() {
            @Override
            public boolean isViewDetached() {
                return cancelled || currentRequest != request || callback.isViewDetached();
            }

            @Override
            public void onError(int error, String message, boolean notifyUser) {
                if (!isViewDetached()) {
                    callback.onError(error, message, notifyUser);
                }
            }

            @Override
            public void onServerError(int error, String message, boolean notifyUser) {
                if (!isViewDetached()) {
                    callback.onServerError(error, message, notifyUser);
                }
            }

            @Override
            public void onSuccess(int code, MusicResponse data, boolean notifyUser) {
                if (!isViewDetached()) {
                    // Stores where the next load begins. A null response resets it to 0, so the
                    // next load asks for the first page again.
                    nextBeginId = data != null ? data.nextBeginId : 0;
                    callback.onSuccess(code, data, notifyUser);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
