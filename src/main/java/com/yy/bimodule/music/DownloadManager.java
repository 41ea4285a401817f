/*
 * One shared instance, built by init, tracks in-flight downloads by url and fans out progress to
 * its listeners. startDownload registers the entry and starts MusicFileLoader; the loader's
 * callbacks update the entry's fields, then notify each listener. Call init before getInstance or
 * getLocalFilePath. release cancels the tracked loads and drops every listener.
 */
package com.yy.bimodule.music;

import android.content.Context;

import com.yy.bimodule.music.bean.MusicEntry;
import com.yy.bimodule.music.fileloader.DownloadCallback;
import com.yy.bimodule.music.fileloader.MusicFileLoader;
import com.dralavo.commonutil.util.HashUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads the chooser's tracks into its music folder (one file per url, named by the url's
 * md5) and tells its listeners, on the main thread, how each download goes. An entry being
 * downloaded is in state 1, then 2 when done or 3 when failed.
 */
public class DownloadManager {

    public interface DownloadListener2 {
        void onDownloadStart(MusicEntry entry);

        void onDownloadFailed(MusicEntry entry, String errorMsg);

        void onDownloadProgress(MusicEntry entry, int progress);

        void onDownloadComplete(MusicEntry entry, String localPath);
    }

    private static DownloadManager instance;
    private static File folder;
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
     * while being notified without a ConcurrentModificationException.
     */
    private final Map<String, MusicEntry> downloads = new ConcurrentHashMap<>();
    private final List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
        // Calling init again builds a new instance, so the old one's tracked downloads and
        // listeners are no longer reachable through getInstance.
        folder = new File(context.getApplicationContext().getFilesDir(), "bimusic");
        instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public static String getLocalFilePath(String url) {
        // The same url always maps to the same file name, so a repeated download writes to the
        // same path.
        return new File(folder, HashUtil.md5(url)).getPath();
    }

    public void addListener(DownloadListener2 listener) {
        // A listener added twice is kept once, so it is not notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    public MusicEntry getDownloadEntry(String url) {
        return url == null ? null : downloads.get(url);
    }

    public void startDownload(final MusicEntry entry) {
        final String url = entry.getMusicUrl();
        // A second entry for a url already in progress is ignored: it is neither tracked nor
        // notified, and getDownloadEntry keeps returning the first entry.
        if (url == null || downloads.containsKey(url)) {
            return;
        }
        entry.setState(1);
        entry.setProgress(0);
        downloads.put(url, entry);
        for (DownloadListener2 l : listeners) {
            l.onDownloadStart(entry);
        }
        MusicFileLoader.INSTANCE.downloadFile(getLocalFilePath(url), url, new DownloadCallback() {
            @Override
            public void onProgress(String u, int progress) {
                entry.setProgress(progress);
                for (DownloadListener2 l : listeners) {
                    l.onDownloadProgress(entry, progress);
                }
            }

            @Override
            public void onSuccess(String u, String path) {
                // The url leaves the map before listeners run, so a listener may start it again
                // straight away.
                downloads.remove(url);
                entry.setState(2);
                entry.setProgress(100);
                entry.setLocalPath(path);
                for (DownloadListener2 l : listeners) {
                    l.onDownloadComplete(entry, path);
                }
            }

            @Override
            public void onFailure(String u, String error) {
                // A failure keeps the last reported progress, and only the state changes to 3.
                downloads.remove(url);
                entry.setState(3);
                for (DownloadListener2 l : listeners) {
                    l.onDownloadFailed(entry, error);
                }
            }
        });
    }

    public void release() {
        // Cancels by url, then clears the map, so getDownloadEntry returns null for every url
        // afterwards.
        for (String url : downloads.keySet()) {
            MusicFileLoader.INSTANCE.cancel(url);
        }
        downloads.clear();
        listeners.clear();
    }
}
