/*
 * Loads the filter list for the camera and keeps it in a process-wide singleton. If the list is
 * already filled, loadFilters returns it at once. Otherwise it unzips the bundled filters from the
 * assets on a background task, adds the front and back entries, notifies the callback, and then
 * asks the repository for server filters. Each server item comes from a zip in the download
 * directory: the zip is reused when its MD5 matches, or else downloaded, with at most three
 * attempts. The zip is then unzipped and searched for a .ofeffect file. Items that succeed join
 * the shown list and the cached server list, and the cached list is saved as JSON in preferences
 * and read back if the server request fails.
 */
package com.bi.minivideo.main.camera.filter;

import android.text.TextUtils;

import com.bi.basesdk.LazyValue;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.basesdk.util.FileCopier;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.model.EffectCategory;
import com.bi.minivideo.main.camera.edit.model.EffectDataResult;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.repo.EffectRepository;
import com.bi.minivideo.main.camera.filter.event.FilterItemEvent;
import com.bi.minivideo.i.EffectStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterModel {
    /**
     * This is the list every callback receives (the live list, not a copy). The bundled entries
     * come first, followed by server or cached items in the order they become ready.
     */
    private final List<LocalEffectItem> filterList = Collections.synchronizedList(new ArrayList<LocalEffectItem>());
    /**
     * Holds only the bundled front and back items from the most recent local load.
     */
    private List<LocalEffectItem> localFilters = Collections.synchronizedList(new ArrayList<LocalEffectItem>());
    /**
     * Holds the server items that unzipped with an effect file. It is written to FILTER_CACHE and
     * emptied whenever a new server request subscribes.
     */
    private List<LocalEffectItem> cachedFilters = Collections.synchronizedList(new ArrayList<LocalEffectItem>());

    /**
     * Only the most recent callback is notified. release sets it to null, so later background
     * results reach nobody.
     */
    private GetFilterListCallback callback;
    private Gson gson = new Gson();
    private LocalEffectItem selectedFilter = null;

    private Disposable filterDisposable;
    private final CompositeDisposable downloadDisposables = new CompositeDisposable();
    /**
     * Volatile because it is set on the caller's thread and reset on the executor thread. It stops
     * a second loadFilters from starting a parallel local load, but that caller's callback has
     * already replaced the field, so it still gets the later notifications.
     */
    private volatile boolean localLoading;


    /**
     * 主要是防止多重初始化。
     */
    private static LazyValue<FilterModel> instanceHolder = new LazyValue<FilterModel>() {
        @Override
        protected FilterModel createValue() {
            return new FilterModel();
        }
    };

    private FilterModel() {
    }

    /**
     * The first call creates the single instance through LazyValue, and every later call returns
     * that same object.
     */
    public static FilterModel getInstance() {
        return instanceHolder.getValue();
    }

    public void loadFilters(GetFilterListCallback callback) {
        this.callback = callback;
        // Once any filter is loaded, the cache is saved again and the callback runs synchronously
        // on the calling thread, with no reload.
        if (filterList.size() > 0) {
            if (cachedFilters.size() > 0) {
                try {
                    Gson gson = new Gson();

                    String filterStr = gson.toJson(cachedFilters);
                    if (!TextUtils.isEmpty(filterStr)) {
                        CommonPref.instance().putString("FILTER_CACHE", filterStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.debug("FilterModel", "save filter cache error");
                }
            }
            callback.onReceiveFilterList(filterList);
            return;
        }
        if (localLoading) {
            return;
        }
        localLoading = true;
        loadLocalFilters();
    }

    private void loadLocalFilters() {
        // The list is cleared on the calling thread before the background task starts, so the task
        // always rebuilds it from scratch.
        localFilters.clear();
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The asset zip is unpacked into the filter directory on every local load, before
                // that directory is listed.
                FileCopier.prepareDir(EffectStorage.getFilterDir());

                BitmapSaveUtil.unzipAsset(BasicConfig.getInstance().getAppContext(), "filter.zip", EffectStorage.getFilterDir());

                File effects = new File(EffectStorage.getFilterDir());
                File[] fileLists = effects.listFiles();

                // These start with a null info field, so only the entries actually found on disk
                // are added below.
                LocalEffectItem defaultItem = new LocalEffectItem();
                LocalEffectItem frontItem = new LocalEffectItem();
                if (fileLists != null) {
                    for (File child : fileLists) {
                        if (child.isDirectory()) {
                            // A folder counts only if it contains myeffect.ofeffect. Other
                            // folders, and folders named neither back nor front, are ignored.
                            String effectPath = child.getAbsolutePath() + "/myeffect.ofeffect";
                            if (new File(effectPath).exists()) {
                                LocalEffectItem item = new LocalEffectItem();
                                EffectItem info = new EffectItem();
                                String name = child.getName();
                                // The back entry keeps its effect path and allows intensity
                                // changes. Its localized name is also copied to
                                // VideoRecordConstants.recordDir.
                                if (name.equals("back")) {
                                    info.name = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_back);
                                    info.id = 3002;
                                    item.info = info;
                                    item.effectPath = effectPath;
                                    item.state = 5;
                                    item.intensitySetEnabled = true;
                                    defaultItem = item;
                                    VideoRecordConstants.recordDir = info.name;
                                } else if (name.equals("front")) {
                                    info.name = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
                                    info.id = 3001;
                                    item.info = info;
                                    // The front entry has no effect path and no intensity control,
                                    // even though its folder holds an effect file. Its name goes
                                    // to VideoRecordConstants.recordPath.
                                    item.effectPath = null;
                                    item.state = 5;
                                    item.intensitySetEnabled = false;
                                    frontItem = item;
                                    VideoRecordConstants.recordPath = info.name;
                                }
                            }
                        }
                    }


                }

                // The front entry is added before the back entry whatever order listFiles returned
                // them in.
                if (frontItem.info != null) {
                    localFilters.add(frontItem);
                }

                if (defaultItem.info != null) {
                    localFilters.add(defaultItem);
                }

                // loadFilters only gets here when filterList is empty, so this puts the bundled
                // entries at the head of the list.
                filterList.addAll(localFilters);
                if (callback != null) {
                    callback.onReceiveFilterList(filterList);
                }
                // The server request only subscribes here and returns at once. localLoading is
                // cleared after the callback and the subscription have both happened.
                requestServerFilters();
                localLoading = false;
            }
        });
    }

    private void requestServerFilters() {
        // Each call overwrites this field, so release disposes only the latest server request.
        filterDisposable = EffectRepository.getInstance().getFilterData2()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<EffectDataResult, Observable<EffectCategory>>() {
                    @Override
                    public Observable<EffectCategory> apply(EffectDataResult effectDataResult) throws Exception {
                        // Flattens the result into single EffectItems, first by category and then
                        // by icon. A null list makes fromIterable fail, which ends the stream in
                        // the error consumer.
                        return Observable.fromIterable(effectDataResult.data);
                    }
                })
                .flatMap(new Function<EffectCategory, Observable<EffectItem>>() {
                    @Override
                    public Observable<EffectItem> apply(EffectCategory category) throws Exception {
                        return Observable.fromIterable(category.icons);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // before start, clear cached server filters
                        cachedFilters.clear();
                    }
                })
                .subscribe(new Consumer<EffectItem>() {
                               @Override
                               public void accept(EffectItem info) throws Exception {
                                   MLog.debug("FilterModel", "requestServerFilterItems EffectDataResult =" + info);
                                   LocalEffectItem item = new LocalEffectItem();
                                   item.info = info;

                                   // Only the enabled flag of expandJson is used. If parsing
                                   // fails, the error is logged and intensitySetEnabled keeps its
                                   // default.
                                   if (item.info != null && !TextUtils.isEmpty(item.info.expandJson)) {
                                       LocalEffectItem.Options2 options = null;
                                       try {
                                           options = gson.fromJson(item.info.expandJson, LocalEffectItem.Options2.class);
                                       } catch (Throwable e) {
                                           KLog.error("FilterModel", "requestServerFilterItems parse expandJson error, cause=%s, message=%s", e,
                                                   e.getCause(), e.getMessage());
                                       }
                                       if (options != null) {
                                           item.intensitySetEnabled = options.enabled;
                                       }
                                   }


                                   // Ids 3001 and 3002 are the ids given to the bundled front and
                                   // back entries, so server items with those ids are neither
                                   // downloaded nor added.
                                   if (item.info != null && item.info.id != 3001 && item.info.id != 3002) {
                                       // download zip, then use it async
                                       checkCacheFile(item);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MLog.error("FilterModel", "requestServerFilterItems throwable =" + throwable);
                                // Any failure of the request, including one after some items were
                                // already handled, falls back to the saved JSON list.
                                loadFilterCache();
                            }
                        });
    }

    private void loadFilterCache() {
        String cache = CommonPref.instance().getString("FILTER_CACHE");
        if (!TextUtils.isEmpty(cache)) {
            try {
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds LocalEffectItem
                // objects rather than maps.
                List<LocalEffectItem> list = gson.fromJson(cache, new TypeToken<List<LocalEffectItem>>(){}.getType());
                if (list != null && list.size() > 0) {
                    for (LocalEffectItem item : list) {
                        // Cached items go into both lists, so a later successful save writes them
                        // back to preferences along with any new items.
                        cachedFilters.add(item);
                        filterList.add(item);
                    }
                    if (callback != null) {
                        callback.onReceiveFilterList(filterList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.debug("FilterModel", "get filter cache error");
            }
        }
    }

    private void checkCacheFile(final LocalEffectItem item) {
        // With md5 "abc", the zip is "<download dir>/abcsv" and it unzips into "<download
        // dir>/abc". An existing zip is reused only when its computed MD5 equals the server's
        // value.
        File fileDir = new File(EffectStorage.getFilterDownloadDir(), item.info.md5 + "sv");
        if (fileDir.exists() && MD5Utils.fileMd5(fileDir).equals(item.info.md5)) {
            MLog.debug("FilterModel", "checkCacheFile file exist");
            // local zip ok
            unzipFilter(item, fileDir);
        } else {
            downloadFilter(item);
        }
    }

    private void downloadFilter(final LocalEffectItem item) {
        // The counter is raised before the check, so calls 1 to 3 download and call 4 returns.
        // That limits each item to three downloads, counting the retries made by unzipFilter.
        item.tryDownloadTime++;
        if (item.tryDownloadTime > 3) {
            return;
        }

        String filterFilePath = new File(EffectStorage.getFilterDownloadDir(), item.info.md5 + "sv").getAbsolutePath();
        // Every download is kept, so release disposes them all.
        downloadDisposables.add(DownloadMgr.getIns().download(item.info.url, filterFilePath).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        MLog.debug("FilterModel", "downLoadFilterFiles file =" + file);
                        unzipFilter(item, file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error("FilterModel", "downLoadFilterFiles throwable =" + throwable);
                    }
                }));
    }

    private void unzipFilter(LocalEffectItem item, File file) {
        item.zipPath = file.getPath();

        // The folder name is the bare MD5, which keeps it apart from the zip file that has the
        // "sv" suffix.
        String effectPath = EffectStorage.getFilterDownloadDir() + File.separator + item.info.md5;
        BitmapSaveUtil.unzipFile(file.getPath(), effectPath);

        findEffectFile(effectPath, item);
        if (item.effectPath != null) {
            MLog.debug("FilterModel", "add filter =" + item.info.name);
            // An item named "original", in any letter case, never gets intensity control, whatever
            // expandJson said.
            if (item.info != null && item.info.name.equalsIgnoreCase("original")) {
                item.intensitySetEnabled = false;
            }
            cachedFilters.add(item);
            filterList.add(item);
            try {
                Gson gson = new Gson();
                String filterStr;
                // Gson iterates the list, and iterating a synchronizedList needs its lock held by
                // hand, so background adds cannot interleave with the serialization.
                synchronized (cachedFilters) {
                    filterStr = gson.toJson(cachedFilters);
                }
                if (!TextUtils.isEmpty(filterStr)) {
                    CommonPref.instance().putString("FILTER_CACHE", filterStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.debug("FilterModel", "save filter cache error");
            }

            if (callback != null) {
                callback.onReceiveFilterList(filterList);
            }
            // Besides the list callback, a FilterItemEvent announces the newly usable item on the
            // event bus.
            EventBus2.SlyBus.postMessage(new FilterItemEvent(item));
        } else {
            // No effect file was found in the unzipped content, so another download is tried,
            // subject to the attempt limit.
            downloadFilter(item);
        }
    }

    /**
     * Cancels the pending request and all downloads and drops the callback. The loaded lists
     * are kept, so the next loadFilters returns them at once.
     */
    public void release() {
        if (filterDisposable != null) {
            filterDisposable.dispose();
        }
        // clear, unlike dispose, cancels the running downloads but keeps the group usable for
        // downloads started later.
        downloadDisposables.clear();
        callback = null;
    }

    /**
     * Searches depth-first. If several .ofeffect files exist, the last one visited wins, and the
     * visit order follows listFiles, which is not sorted.
     */
    private void findEffectFile(String path, LocalEffectItem item) {
        File file = new File(path);
        File[] fileLists = file.listFiles();
        if (fileLists == null) {
            return;
        }
        for (File child : fileLists) {
            if (child.isDirectory()) {
                findEffectFile(child.getAbsolutePath(), item);
            } else if (child.getName().endsWith(".ofeffect")) {
                item.effectPath = child.getAbsolutePath();
            }
        }
    }

    public List<LocalEffectItem> getFilters() {
        synchronized (filterList) {
            // The copy is made under the list's lock, so the caller can iterate it while
            // background threads keep adding items.
            return new ArrayList<>(filterList);
        }
    }

    public void setSelectedFilter(LocalEffectItem item) {
        this.selectedFilter = item;
    }

    /** The filter a finished recording used: a server filter stays selected for the edit screen. */
    public void onServerFilterItem(LocalEffectItem item) {
        // Only an item found in cachedFilters (a server item that unzipped) replaces the
        // selection. Null or bundled items leave it unchanged.
        if (item != null && cachedFilters.contains(item)) {
            selectedFilter = item;
        }
    }

    public LocalEffectItem getSelectedFilter() {
        return selectedFilter;
    }

    public interface GetFilterListCallback {
        void onReceiveFilterList(List<LocalEffectItem> list);
    }
}
