/*
 * Downloads the start of upcoming videos ahead of playback through a single DownloadManager.
 * prepare filters and caps the incoming list, fills a pending queue, gives each entry a target
 * fraction and starts one or two downloads. Download events then mark entries prepared, drop them
 * from the queue and start the next one, until the queue is empty. setCurrentUrl and cancelPrepare
 * stop work that is no longer wanted. init must run first; before it, downloads, cache removal and
 * release do nothing.
 */
package com.dralavo.yyvodplayer.manager;

import tv.athena.klog.api.KLog;
import android.text.TextUtils;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.NetworkUtils2;
import com.dralavo.yyvodplayer.VodVideoCache;
import com.yy.transvod.download.CronetConfig;
import com.yy.transvod.download.DownloadManager;
import com.yy.transvod.download.IDownloadManager;
import com.yy.transvod.download.OnEventListener;
import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadProgress;
import com.yy.transvod.yyplayer.UrlOption;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class VideoPrepareManager implements OnEventListener {

    private static volatile VideoPrepareManager instance;

    /**
     * Fixed at construction from the current time, so player configs and the download cache agree
     * on one directory for the instance's lifetime.
     */
    private String cacheDirName = "";

    private String cacheDir = "";

    private String gslbAppId = "";

    private String cronetConfigValue = "";

    private String downloadDir = "";
    private DownloadManager downloadManager = null;

    /**
     * Set when a download starts and cleared by cancelPrepare or when the queue runs out. Events
     * that arrive while it is false are ignored.
     */
    private boolean downloading = false;
    private boolean lightMode = false;
    private String currentUrl = null;
    private final HashMap<String, IPrepareData> preparedMap = new HashMap<>();
    /**
     * Entries still to be downloaded, in priority order; prepare starts the first one or two. All
     * changes to it happen under its own lock.
     */
    private final LinkedList<IPrepareData> pendingQueue = new LinkedList<>();


    private VideoPrepareManager() {
        // Fixing the name here means PlayerConfigBuilder and createCacheDir build the same
        // directory path.
        cacheDirName = getCacheDirName();
    }

    /**
     * gslbAppId, downloadDir and the other settings are read only here, so the setters must be
     * called before init. Once the manager exists, later calls do nothing.
     */
    public void init() {

        if (downloadManager == null) {
            String dir = createCacheDir();
            downloadManager = new DownloadManager(new IDownloadManager.DownloadManagerConfigure(
                    cacheDir, downloadDir, gslbAppId, dir,
                    RuntimeContext.getContext(), null, new CronetConfig(cronetConfigValue)));
            downloadManager.setEventListener(this);
            KLog.info("VideoPrepare", "cacheDir=" + dir);
        }
    }

    public void setGslbAppId(String gslbAppId) {
        this.gslbAppId = gslbAppId;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }


    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
    }

    public boolean isLightMode() {
        return lightMode;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    //下载5个
    public void prepare(List<IPrepareData> dataList) {
        // Does nothing without a network. Otherwise any earlier preload is cancelled first, so the
        // queue then holds only entries from this call.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        if (!NetworkUtils2.NetworkHelper.isNetworkAvailable(RuntimeContext.getContext())) {
            return;
        }
        cancelPrepare();

        synchronized (pendingQueue) {
            List<IPrepareData> needAddList = new ArrayList<>();
            List<String> addedUrlList = new ArrayList<>();
            for (IPrepareData data : dataList) {
                // Skipped entries: null entries, empty URLs, the URL now playing, URLs already
                // prepared, and repeats within the list.
                if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                    final String url = data.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    if (url.equals(currentUrl)) {
                        continue;
                    }
                    IPrepareData info = preparedMap.get(url);
                    if ((info != null && info.prepared()) || addedUrlList.contains(url)) {
                        continue;
                    }
                    // the data should be prepared
                    addedUrlList.add(url);
                    needAddList.add(data);
                }
            }
            addedUrlList.clear();
            // Of eight usable entries, the last three are dropped.
            List<IPrepareData> realList = needAddList.subList(0, Math.min(needAddList.size(), 5));
            pendingQueue.addAll(0, realList);
            assignPriorities(pendingQueue);
            // Two downloads run at once normally and one in light mode. startNext keeps that count
            // by skipping the first queued entry only in normal mode.
            int count = 2;
            if (lightMode) {
                count = 1;
            }
            if (pendingQueue.size() > 0) {
                for (IPrepareData data : pendingQueue.subList(0, Math.min(count, pendingQueue.size()))) {
                    if (TextUtils.isEmpty(data.getUrl())) {
                        continue;
                    }
                    startDownload(data);
                }
            }
        }

    }

    /**
     * currentUrl is replaced before the old URL is stopped, because stopDownload refuses the
     * current URL. A null or unchanged URL leaves everything as it is.
     */
    public void setCurrentUrl(String url) {
        if (url == null) {
            return;
        }
        if (url.equals(currentUrl)) {
            return;
        }
        String prevUrl = currentUrl;
        currentUrl = url;
        stopDownload(prevUrl);
    }

    // Sets how much of each queued video has to be downloaded before it counts as prepared
    private void assignPriorities(List<IPrepareData> dataList) {
        int size = dataList.size();
        if (size <= 0) {
            return;
        }
        for (int index = 0; index < size; index++) {
            IPrepareData info = dataList.get(index);
            if (info == null) {
                continue;
            }
            int duration = info.duration();
            // Light mode cycles by queue position: indexes 0, 3, ... need 2 units of duration,
            // indexes 1, 4, ... need 5, and the rest need the whole video. For example, duration
            // 10 gives 0.2, 0.5 and 1. Videos too short for the target get 1.
            if (lightMode) {
                switch (index % 3) {
                    case 0:
                        if (duration > 2) {
                            info.setPercent(2f / duration);
                        } else {
                            info.setPercent(1f);
                        }
                        break;
                    case 1:
                        if (duration > 5) {
                            info.setPercent(5f / duration);
                        } else {
                            info.setPercent(1f);
                        }
                        break;
                    default:
                        info.setPercent(1f);
                        break;
                }
            } else {
                // Normal mode targets 5, 3 or 2 units depending on length. For example, durations
                // 20, 12 and 8 all give 0.25. Durations of 5 or less, including 0, give 0.5, so
                // there is no division by zero.
                if (duration > 15) {
                    info.setPercent(5f / duration);
                } else if (duration > 10) {
                    info.setPercent(3f / duration);
                } else if (duration > 5) {
                    info.setPercent(2f / duration);
                } else {
                    info.setPercent(0.5f);
                }
            }
        }
    }

    private void startDownload(IPrepareData data) {
        if (downloadManager == null) {
            return;
        }
        // The flag is set only when a manager exists, so before init nothing starts and events are
        // ignored.
        downloading = true;
        downloadManager.startDownloadMedia(data.getUrl(), buildUrlOption(data));
    }

    private void stopDownload(final String url) {
        if (downloadManager == null) {
            return;
        }
        // Never stops the current URL, whether the request comes from the queue or from an event.
        if (TextUtils.isEmpty(url) || url.equals(currentUrl)) {
            return;
        }
        downloadManager.stopDownloadMedia(url);
    }

    private UrlOption buildUrlOption(IPrepareData data) {
        UrlOption.UrlProto proto = UrlOption.UrlProto.URL_PROTO_HTTP;
        if (data != null) {
            switch (data.urlProtoType()) {
                case IPrepareData.UrlProtoType.HTTP:
                    proto = UrlOption.UrlProto.URL_PROTO_HTTP;
                    break;
                case IPrepareData.UrlProtoType.QUIC:
                    proto = UrlOption.UrlProto.URL_PROTO_QUIC;
                    break;
                case IPrepareData.UrlProtoType.LOCAL:
                    proto = UrlOption.UrlProto.URL_PROTO_LOCAL;
                    break;
                default:
                    //do nothing
            }
        }
        return new UrlOption(proto);
    }


    /**
     * Returns the cache directory name, created from the current time on first use.
     */
    public String getCacheDirName() {
        if (TextUtils.isEmpty(cacheDirName)) {
            cacheDirName = String.valueOf(System.currentTimeMillis());
        }
        return cacheDirName;
    }


    public static VideoPrepareManager getInstance() {
        if (instance == null) {
            synchronized (VideoPrepareManager.class) {
                if (instance == null) {
                    instance = new VideoPrepareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the video cache root plus the generated name and returns it with a trailing slash.
     * Any failure, including an exception while reading the root, is logged and gives an empty
     * string.
     */
    private String createCacheDir() {
        try {
            File logDir = new File(VodVideoCache.INSTANCE.getCacheDir(), getCacheDirName());
            if (!logDir.exists() && !logDir.mkdirs()) {
                KLog.error("VideoPrepare", "Can't create video cache dir " + logDir.getAbsolutePath());
                return "";
            }

            return logDir.getAbsolutePath()+"/";
        } catch (Exception e) {
            KLog.error("VideoPrepare", "Set log dir error", e);
            return "";
        }
    }

    public void release() {
        if (downloadManager != null) {
            downloadManager.release();
        }
    }

    @Override
    public void handleEvent(String url, DownloadManagerEventBase event) {
        if (event == null) {
            return;
        }

        // Events are handled by type number: 3 and 2 both drop the entry and move on, 5 checks
        // progress, and the rest are ignored. Each branch holds the pendingQueue lock, so it does
        // not interleave with prepare or cancelPrepare.
        switch (event.eventType) {
            case 3:
                //cancel current download, continue the next one
                //priority first
                synchronized (pendingQueue) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (!downloading) {
                        return;
                    }
                    // Type 3 removes the entry without marking it prepared, so a later prepare
                    // call may queue it again.
                    IPrepareData data = findPrepareData(url);
                    if (data != null) {
                        pendingQueue.remove(data);
                        stopDownload(url);
                        startNext();
                    }
                }

                break;
            case 4:
                //do nothing
                break;
            case 5:
                synchronized (pendingQueue) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (url.equals(currentUrl)) {
                        return;
                    }
                    if (!downloading) {
                        return;
                    }
                    if (event instanceof DownloadManagerEventDownloadProgress) {
                        DownloadManagerEventDownloadProgress progress = (DownloadManagerEventDownloadProgress) event;
                        IPrepareData data = findPrepareData(url);
                        if (data != null) {
                            float percent = data.percent();
                            // Compares offset over totalSize with the target fraction. For
                            // example, target 0.25 with offset 1,000,000 of 4,000,000 gives 0.25
                            // and completes the entry. The entry is removed before startNext, so
                            // that method sees only unfinished work.
                            if (progress.offset / (float)progress.totalSize >= percent) {
                                //complete
                                data.setPrepared(true);
                                preparedMap.put(data.getUrl(), data);
                                pendingQueue.remove(data);
                                stopDownload(url);
                                startNext();
                            }
                        }
                    }
                }
                break;
            case 2:
                // cancel current download, continue the next one
                synchronized (pendingQueue) {
                    if (url.equals(currentUrl)) {
                        return;
                    }
                    if (!downloading) {
                        return;
                    }
                    IPrepareData data = findPrepareData(url);
                    if (data != null) {
                        stopDownload(url);
                        pendingQueue.remove(data);
                        // Type 2 marks the entry prepared without any fraction check, so later
                        // prepare calls will skip it.
                        data.setPrepared(true);
                        preparedMap.put(data.getUrl(), data);
                        startNext();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * downloading is cleared before the lock is taken, so events waiting on the lock find it false
     * and return. Every queued URL except the current one is stopped, and then the queue is
     * emptied.
     */
    public void cancelPrepare() {
        downloading = false;
        synchronized (pendingQueue) {
            for (IPrepareData data : pendingQueue) {
                if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                    stopDownload(data.getUrl());
                }
            }
            pendingQueue.clear();
        }
    }

    /**
     * Starts the first unprepared entry after those still running. Finished entries are removed before this runs, and
     * an empty queue ends preloading.
     */
    private void startNext() {
        if (!downloading) {
            return;
        }
        if (pendingQueue == null || pendingQueue.size() <= 0) {
            downloading = false;
            return;
        }
        // Normal mode skips the first entry, which is the other one still running. For example, in
        // queue A, B, C, when B finishes the queue becomes A, C, so A is skipped and C starts.
        // Light mode starts the head.
        int skip = lightMode ? 0 : 1;
        for (IPrepareData data : pendingQueue) {
            if (skip-- > 0) {
                continue;
            }
            if (data != null && !data.prepared()) {
                startDownload(data);
                break;
            }
        }

    }

    /**
     * Linear search by exact URL in the pending queue only. Entries that have already left the
     * queue are not found, so late events for them are ignored.
     */
    private IPrepareData findPrepareData(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (pendingQueue == null || pendingQueue.size() <= 0) {
            return null;
        }
        for (IPrepareData data : pendingQueue) {
            if (data == null) {
                continue;
            }
            final String dataUrl = data.getUrl();
            if (TextUtils.isEmpty(dataUrl)) {
                continue;
            }
            if (dataUrl.equals(url)) {
                return data;
            }
        }
        return null;
    }
    /**
     * Passes the key straight to the download manager; does nothing before init.
     */
    public void removeCache(String key) {
        if (downloadManager != null ) {
            downloadManager.removeCache(key);
        }
    }
}
