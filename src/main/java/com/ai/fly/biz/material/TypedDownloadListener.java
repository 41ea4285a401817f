/*
 * Gives DownloadCallback empty success and failure handlers, so a subclass overrides only the
 * callbacks it needs.
 */
package com.ai.fly.biz.material;

import com.dralavo.storage.downloader.DownloadCallback;

public class TypedDownloadListener<T> extends DownloadCallback<T> {

    @Override
    public void onSuccess(Object obj, T result) {
        // override me
    }

    @Override
    public void onFail(Object obj, T error) {
        // override me
    }
}
