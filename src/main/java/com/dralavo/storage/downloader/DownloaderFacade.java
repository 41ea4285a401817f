/*
 * Static entry points that forward every call to the Downloader singleton, which is
 * package-private, so this is the public way in. init must be called first with a Context. The
 * callback methods register work under a tag that cancel later disposes. getResult and
 * downloadObservable return cold observables that the caller subscribes to and disposes.
 */
package com.dralavo.storage.downloader;

import android.content.Context;

import io.reactivex.Observable;

import java.util.List;

/**
 * DownloaderFacade
 *
 */
public class DownloaderFacade {

    public static void init(Context context) {
        Downloader.getInstance().init(context);
    }

    public static void cancel(final Object tag) {
        Downloader.getInstance().cancel(tag);
    }

    public static void download(final Object tag, final String url, String filePath, final DownloadCallback<RequestResult> callback) {
        Downloader.getInstance().download(tag, url, filePath, callback);
    }

    public static void downloadFiles(final Object tag, List<String> urlList, List<String> localPathList, final DownloadCallback<FileListResult> callback) {
        Downloader.getInstance().downloadFiles(tag, urlList, localPathList, callback);
    }

    public static void downloadFilesWithCallbacks(final Object tag, List<String> urlList, List<String> localPathList, final DownloadCallback<FileListResult> callback, final DownloadCallback<RequestResult> callbackItem) {
        Downloader.getInstance().downloadFilesWithCallbacks(tag, urlList, localPathList, callback, callbackItem);
    }

    /**
     * Emits only the final RequestResult. It is not tied to a tag, so cancel(tag) cannot stop it.
     */
    public static Observable<RequestResult> getResult(final String url, String filePath) {
        return Downloader.getInstance().getResult(url, filePath);
    }

    /**
     * Full result stream, without the tag registration, callback routing or error conversion that
     * download adds.
     */
    public static Observable<RequestResult> downloadObservable(final String url, final String filePath) {
        return Downloader.getInstance().downloadObservable(url, filePath);
    }
}
