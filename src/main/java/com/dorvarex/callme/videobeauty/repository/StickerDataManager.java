/*
 * Keeps the app-wide list of stickers, each one's download state and the user's chosen sticker,
 * and publishes them through LiveData. Construction starts loading. A placeholder with id -1 goes
 * first. The remote list (or two built-in entries when the fetch fails or returns nothing) is
 * checked against unpacked folders on a background executor, then merged, sorted by id and
 * published, and the last ready choice is restored from preferences. Downloads run as an RxJava
 * chain on the io scheduler: it reuses a zip whose MD5 matches or fetches a new one, verifies and
 * unzips it, and posts each item's new state to itemStateLiveData. The loading flag, the shared
 * stickers list and chosenSticker are used by both paths.
 */
package com.dorvarex.callme.videobeauty.repository;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvarex.callme.framework.util.FileUtils;
import com.dorvarex.callme.framework.util.ZipUtils;
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo;
import com.dorvarex.callme.videobeauty.download.DownloadListenerAdapter;
import com.dorvarex.callme.videobeauty.download.DownloadManager;
import com.dorvarex.callme.videobeauty.download.DownloadRequest;
import com.dorvarex.callme.videobeauty.download.DownloadRequestBuilder;
import com.dorvarex.callme.videobeauty.utils.FilePathUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.experimental.CoroutineScope;

import org.jetbrains.annotations.NotNull;

import tv.athena.klog.api.KLog;
import com.dorvarex.callme.commonresource.callback.IDataCallback;
import tv.athena.util.hash.Md5Utils;
import tv.athena.util.pref.PrefStore;
import tv.athena.util.taskexecutor.TaskExecutor2;

public class StickerDataManager {

    /**
     * Created lazily by getInstance under the class lock; the null check is repeated inside the
     * lock so two racing callers build only one manager.
     */
    private static StickerDataManager instance;

    private VideoEffectRepository stickerDataSource;

    /**
     * Working list, published by reference to stickersLiveData; the placeholder is added at index
     * 0 and stays first after sorting as long as no other id is below -1.
     */
    private ArrayList<BeautyFileInfo> stickers = new ArrayList<>();

    private MediatorLiveData<ArrayList<BeautyFileInfo>> stickersLiveData;

    private MutableLiveData<BeautyFileInfo> itemStateLiveData;

    private MutableLiveData<Boolean> chosenStateLiveData;

    private BeautyFileInfo chosenSticker;

    /**
     * True from initStickerData until onStickersChecked publishes, so ensureStickersLoaded cannot
     * start a second load while one is running.
     */
    private boolean loading;

    private CompositeDisposable disposables;

    private StickerDataManager() {
        stickersLiveData = new MediatorLiveData<>();
        itemStateLiveData = new MutableLiveData<>();
        chosenStateLiveData = new MutableLiveData<>();
        disposables = new CompositeDisposable();
        stickerDataSource = new VideoEffectRepository();
        // Loading starts in the constructor, so the first getInstance call triggers the fetch.
        ensureStickersLoaded();
    }

    public static StickerDataManager getInstance() {
        if (instance == null) {
            synchronized (StickerDataManager.class) {
                if (instance == null) {
                    instance = new StickerDataManager();
                }
            }
        }

        return instance;
    }

    public void ensureStickersLoaded() {
        // Loads only when nothing has been published yet and no load is running; once a list (at
        // least the placeholder) is published, later calls do nothing.
        if ((stickersLiveData.getValue() == null || stickersLiveData.getValue().size() == 0) && !loading) {
            initStickerData();
        }
    }

    public MutableLiveData<BeautyFileInfo> getItemStateLiveData() {
        return itemStateLiveData;
    }

    public String getStickerPath(String arStickerName) {
        return FilePathUtils.getStickerPath(arStickerName);
    }

    /**
     * A sticker counts as valid when it is non-null and has a non-empty name, because the name is
     * the key for its file paths and for the saved preference.
     */
    public boolean isValidSticker(BeautyFileInfo arSticker) {
        boolean result = false;
        if (arSticker != null) {
            result = !TextUtils.isEmpty(arSticker.name);
        }
        return result;
    }

    public MutableLiveData<ArrayList<BeautyFileInfo>> getStickersLiveData() {
        return stickersLiveData;
    }

    private void initStickerData() {
        KLog.log("StickerDataManager", "initStickerData");
        // Cleared only in onStickersChecked once the merged list is published.
        loading = true;
        // Placeholder entry: id -1 makes the adapters show the no-filter icon, and state DONE
        // means it never needs a download.
        BeautyFileInfo defaultNoState = new BeautyFileInfo();
        defaultNoState.id = -1;
        defaultNoState.name = "无贴纸";
        defaultNoState.state = BeautyFileInfo.FileState.DONE;
        // The same ArrayList object is what stickersLiveData holds, so clearing it also empties
        // the list observers already received.
        stickers.clear();
        stickers.add(0, defaultNoState);
        stickerDataSource.fetchStickers(new IDataCallback<List<BeautyFileInfo>>() {
            @Override
            public void onDataLoaded(List<BeautyFileInfo> stickers) {
                handleStickers(stickers);
            }

            @Override
            public void onDataNotAvailable(int resultCode, @NotNull String err) {
                // A fetch failure falls back to the built-in pair, so a list is still published.
                loadBuiltInStickers();
            }

            public void handleStickers(List<BeautyFileInfo> arStickers) {
                // A null or empty result is treated the same as a failure.
                if (arStickers == null || arStickers.size() == 0) {
                    loadBuiltInStickers();
                } else {
                    checkLocalStickerFiles(arStickers);
                }
            }
        });
    }

    /**
     * Fallback catalog of two fixed entries; they go through the same file check as fetched
     * entries, so one that is already unpacked shows as DONE.
     */
    private void loadBuiltInStickers() {
        List<BeautyFileInfo> list = new ArrayList<>();
        BeautyFileInfo stickerDataItem = new BeautyFileInfo();
        stickerDataItem.id = 10545;
        stickerDataItem.typeId = 291;
        stickerDataItem.name = "恶魔角遮脸";
        stickerDataItem.url = "https://files.example/stickers/e4d34473-717b-4673-9ac1-3eae0b01b03a.zip";
        stickerDataItem.thumbUrl = "https://files.example/stickers/e4d34473-717b-4673-9ac1-3eae0b01b03a_thumb.png";
        stickerDataItem.md5 = "1773bbae02c9e63d05808760bcd9d847";

        BeautyFileInfo stickerDataItemTwo = new BeautyFileInfo();
        stickerDataItemTwo.id = 1111;
        stickerDataItemTwo.typeId = 290;
        stickerDataItemTwo.name = "Morocco";
        stickerDataItemTwo.url = "https://files.example/stickers/1d485477-ed43-4370-9ba6-c23677448698.zip";
        stickerDataItemTwo.thumbUrl = "https://files.example/stickers/1d485477-ed43-4370-9ba6-c23677448698_thumb.png";
        stickerDataItemTwo.md5 = "6cf0cdf4f2140e2425fc909ccb077364";

        list.add(stickerDataItem);
        list.add(stickerDataItemTwo);
        checkLocalStickerFiles(list);

        recoverLastSticker();
    }

    private void checkLocalStickerFiles(final List<BeautyFileInfo> arStickers) {
        KLog.log("StickerDataManager", "checkLocalArStickerFiles");
        final StickerDataManager self = this;
        // checkStickerFiles does the disk checks on the executor's default dispatcher, then
        // onComplete passes the same list to onStickersChecked; the list is changed in place, so
        // the result value carries nothing.
        new TaskExecutor2<>(new Function1() {
            @Override
            public Object invoke(Object scope) {
                return self.checkStickerFiles(arStickers, (CoroutineScope) scope);
            }
        })
                .setDispatcher(TaskExecutor2.DEFAULT_DISPATCHER)
                .onComplete(new Function1() {
                    @Override
                    public Object invoke(Object result) {
                        return self.onStickersChecked(arStickers, (Unit) result);
                    }
                })
                .start();
    }

    /**
     * Sets each valid entry to DONE with localPath when its unpacked folder exists, and to NONE
     * otherwise; an exception during the check also gives NONE, and entries without a name keep
     * their state.
     */
    private Unit checkStickerFiles(List arStickers, CoroutineScope scope) {
        Iterator<BeautyFileInfo> sticker = arStickers.iterator();
        while (sticker.hasNext()) {
            BeautyFileInfo arSticker = sticker.next();
            if (isValidSticker(arSticker)) {
                try {
                    String stickerPath = FilePathUtils.getStickerPath(arSticker.name);
                    if (FileUtils.exists(stickerPath)) {
                        arSticker.state = BeautyFileInfo.FileState.DONE;
                        arSticker.localPath = stickerPath;
                        KLog.log("StickerDataManager", "** exist expression pack-> " + stickerPath);
                    } else {
                        arSticker.state = BeautyFileInfo.FileState.NONE;
                    }
                } catch (Exception e) {
                    arSticker.state = BeautyFileInfo.FileState.NONE;
                }
            }
        }
        return null;
    }

    private Unit onStickersChecked(List arStickers, Unit result) {
        // Fetched entries are appended after the placeholder and sorted by ascending id;
        // Collections.sort is stable, so equal ids keep this order. Example: [-1] plus [10545,
        // 1111] becomes [-1, 1111, 10545].
        stickers.addAll(arStickers);
        Collections.sort(stickers, new IdComparator());
        // The saved choice is restored only if that sticker is already unpacked (DONE); otherwise
        // nothing is chosen and chosenStateLiveData is left unchanged.
        BeautyFileInfo lastSticker = recoverLastSticker();
        if (isValidSticker(lastSticker)) {
            KLog.log("StickerDataManager", "recoverLastArSticker-> arStickerName=" + lastSticker.name);
            updateChosenSticker(lastSticker);

            // restore selected state
            chosenStateLiveData.setValue(true);
        }
        stickersLiveData.setValue(stickers);
        // Cleared only after publishing, so ensureStickersLoaded sees the published list before it
        // can start another load.
        loading = false;
        return null;
    }

    public void downloadSticker(BeautyFileInfo filterDataItem) {
        // Bad input still notifies observers with the unchanged item (possibly null), so a waiting
        // UI can reset its row.
        if (filterDataItem == null || TextUtils.isEmpty(filterDataItem.url)) {
            KLog.log("StickerDataManager", "downloadArSticker, but null params");
            itemStateLiveData.setValue(filterDataItem);
            return;
        }

        // Marks the item as downloading and notifies before any background work starts, so the
        // progress indicator shows at once; setValue requires the caller to be on the main thread.
        filterDataItem.state = BeautyFileInfo.FileState.DOWNLAODING;
        itemStateLiveData.setValue(filterDataItem);
        downloadStickerZip(filterDataItem);
    }

    public void downloadStickerZip(final BeautyFileInfo stickerDataItem) {
        if (stickerDataItem == null || TextUtils.isEmpty(stickerDataItem.url)) {
            KLog.log("StickerDataManager", "downloadFilterZipFile,  bud null params");
            return;
        }

        final StickerDataManager self = this;
        // On the io scheduler, checkLocalZip yields the item either at once (matching zip present)
        // or after a download, and unzipIfNeeded then turns DOWNLODED into DONE or FAIL and any
        // other state into NONE. There is no observeOn, so the end callbacks run off the main
        // thread, which is why they use postValue.
        Disposable disposable = Observable.just(stickerDataItem)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BeautyFileInfo, ObservableSource<BeautyFileInfo>>() {
                    @Override
                    public ObservableSource apply(BeautyFileInfo arStickerDataItem) throws Exception {
                        // Both arguments are the same object, because Observable.just emits
                        // stickerDataItem itself.
                        return self.checkLocalZip(stickerDataItem, arStickerDataItem);
                    }
                })
                .map(new Function<BeautyFileInfo, BeautyFileInfo>() {
                    @Override
                    public BeautyFileInfo apply(BeautyFileInfo arStickerDataItem) throws Exception {
                        return self.unzipIfNeeded(arStickerDataItem);
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<BeautyFileInfo>() {
                    @Override
                    public void accept(BeautyFileInfo arStickerDataItem) throws Exception {
                        self.onProcessEnd(arStickerDataItem);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors, such as the invalid-name exception from checkLocalZip, reset the
                        // item to NONE rather than FAIL.
                        self.onProcessError(stickerDataItem, throwable);
                    }
                });

        disposables.add(disposable);
    }

    private ObservableSource checkLocalZip(BeautyFileInfo stickerDataItem, BeautyFileInfo arStickerDataItem) throws Exception {
        KLog.log("StickerDataManager", "** check local zip file");
        // The name becomes part of a file path, so a name with separators or dot segments is
        // rejected before any file is touched.
        if (!isSinglePathName(stickerDataItem.name)) {
            throw new IllegalArgumentException("invalid sticker name: " + stickerDataItem.name);
        }
        File zipFile = new File(FilePathUtils.getStickerZipPath(stickerDataItem.name));
        // An existing zip is reused only when its MD5 matches the expected value, ignoring case; a
        // null expected md5 never matches here, so the file is downloaded again.
        if (zipFile.exists() && Md5Utils.getFileMd5(zipFile).equalsIgnoreCase(arStickerDataItem.md5)) {
            KLog.log("StickerDataManager", "** zip file exit ，unzip");
            arStickerDataItem.state = BeautyFileInfo.FileState.DOWNLODED;
            return Observable.just(arStickerDataItem);
        }
        KLog.log("StickerDataManager", "** zip file not exit or md5 not match %s", Thread.currentThread().getName());
        arStickerDataItem.state = BeautyFileInfo.FileState.DOWNLAODING;
        return startDownload(arStickerDataItem);
    }

    private BeautyFileInfo unzipIfNeeded(BeautyFileInfo stickerDataItem) throws Exception {
        // Only a complete zip (DOWNLODED) is unpacked; a failed download arrives as FAIL and is
        // turned into NONE, so the row shows the download icon again.
        if (stickerDataItem.state == BeautyFileInfo.FileState.DOWNLODED) {
            // The name and MD5 are checked again because a freshly downloaded zip has not been
            // verified yet.
            if (!isSinglePathName(stickerDataItem.name) || !zipMatchesMd5(stickerDataItem)) {
                KLog.log("StickerDataManager", "** zip file md5 not match: " + stickerDataItem.name);
                stickerDataItem.state = BeautyFileInfo.FileState.FAIL;
                return stickerDataItem;
            }
            KLog.log("StickerDataManager", "** unzip start: " + stickerDataItem.name);
            unzipSticker(stickerDataItem);
        } else {
            stickerDataItem.state = BeautyFileInfo.FileState.NONE;
        }

        return stickerDataItem;
    }

    private boolean zipMatchesMd5(BeautyFileInfo stickerDataItem) throws Exception {
        // With no expected MD5, any zip present is accepted.
        if (TextUtils.isEmpty(stickerDataItem.md5)) {
            return true;
        }
        File zipFile = new File(FilePathUtils.getStickerZipPath(stickerDataItem.name));
        if (zipFile.exists() && Md5Utils.getFileMd5(zipFile).equalsIgnoreCase(stickerDataItem.md5)) {
            return true;
        }
        // A mismatching zip is removed so the next attempt downloads a fresh copy; if the file is
        // missing, delete just returns false.
        zipFile.delete();
        return false;
    }

    /**
     * Accepts only a name that is a single plain path element. Example: "pack1" passes, while
     * "..", "a/b" and "a\\b" fail; the last check rejects any name that File would reduce to a
     * different final element.
     */
    private static boolean isSinglePathName(String name) {
        return !TextUtils.isEmpty(name)
                && !".".equals(name)
                && !"..".equals(name)
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }

    private void onProcessEnd(BeautyFileInfo stickerDataItem) throws Exception {
        KLog.log("StickerDataManager", "** Process end: " + stickerDataItem.name + " ->" + stickerDataItem.state);
        itemStateLiveData.postValue(stickerDataItem);

        // Nothing chosen yet: apply the downloaded sticker
        if (chosenSticker == null && stickerDataItem.isReady()) {
            updateChosenSticker(stickerDataItem);
            chosenStateLiveData.postValue(true);
        }
    }

    private void onProcessError(BeautyFileInfo arStickerDataItem, Throwable throwable) throws Exception {
        KLog.log("StickerDataManager", "**** Process error\n" + Log.getStackTraceString(throwable));
        arStickerDataItem.state = BeautyFileInfo.FileState.NONE;
        itemStateLiveData.postValue(arStickerDataItem);
    }

    private Observable<BeautyFileInfo> startDownload(final BeautyFileInfo arStickerDataItem) {
        KLog.log("StickerDataManager", "start download-> " + arStickerDataItem.url);
        final StickerDataManager self = this;
        // Observable.create defers the enqueue until the chain subscribes, and the listener passes
        // the download callbacks on to the emitter.
        return Observable.create(new ObservableOnSubscribe<BeautyFileInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<BeautyFileInfo> e) throws Exception {
                self.downloadFile(arStickerDataItem, e);
            }
        });
    }

    private void downloadFile(final BeautyFileInfo arStickerDataItem, final ObservableEmitter<BeautyFileInfo> e) throws Exception {
        // The target folder and file name are both derived from the sticker name, which is also
        // what checkLocalZip and zipMatchesMd5 use to locate the zip.
        DownloadRequest request = DownloadRequestBuilder.Companion.withSource(arStickerDataItem.url)
                .setDir(FilePathUtils.getStickerZipDir())
                .setFileName(FilePathUtils.getStickerZipName(arStickerDataItem.name))
                .setListener(new DownloadListenerAdapter() {
                    @Override
                    public void onCompleted(DownloadRequest r) {
                        arStickerDataItem.state = BeautyFileInfo.FileState.DOWNLODED;
                        e.onNext(arStickerDataItem);
                        e.onComplete();
                    }

                    @Override
                    public void onFailure(DownloadRequest r, String errMsg) {
                        // Failure is emitted as an item with state FAIL, not as onError, so it
                        // still passes through unzipIfNeeded and onProcessEnd.
                        arStickerDataItem.state = BeautyFileInfo.FileState.FAIL;
                        e.onNext(arStickerDataItem);
                        e.onComplete();
                    }
                }).build();
        DownloadManager.Companion.getInstance().enqueue(request);
    }

    private void unzipSticker(BeautyFileInfo stickerDataItem) {
        String zipFilePath = FilePathUtils.getStickerZipPath(stickerDataItem.name);
        String unzipPath = FilePathUtils.getStickerPath(stickerDataItem.name);
        File unzipDir = new File(unzipPath);
        if (!unzipDir.exists()) {
            unzipDir.mkdirs();
        }

        // The folder counts as usable only if at least one entry was extracted; a count of zero
        // gives FAIL and leaves localPath unchanged.
        int count = ZipUtils.unzip(zipFilePath, unzipPath);
        if (count < 1) {
            KLog.log("StickerDataManager", "** unzipFile error:" + stickerDataItem.name);
            stickerDataItem.state = BeautyFileInfo.FileState.FAIL;
        } else {
            KLog.log("StickerDataManager", "** unzipFile success:" + stickerDataItem.name + " ->" + unzipPath);
            stickerDataItem.state = BeautyFileInfo.FileState.DONE;
            stickerDataItem.localPath = unzipPath;

            FileUtils.processDir(unzipPath);
        }
    }

    private BeautyFileInfo recoverLastSticker() {
        // The pref holds the name of the last ready choice, or an empty string when there is none;
        // an empty value skips the lookup.
        String lastArStickerName = PrefStore.getInstance().getString("pref_last_sticker", "");
        if (!TextUtils.isEmpty(lastArStickerName)) {
            for (BeautyFileInfo sticker : stickers) {
                if (lastArStickerName.equals(sticker.name)) {
                    // Only the first sticker with that name counts
                    return sticker.state == BeautyFileInfo.FileState.DONE ? sticker : null;
                }
            }
        }
        return null;
    }

    public void updateChosenSticker(BeautyFileInfo arSticker) {
        chosenSticker = arSticker;
        // Only a ready sticker is remembered; choosing null or a sticker that is not ready clears
        // the pref, so recoverLastSticker finds nothing later.
        if (chosenSticker != null && chosenSticker.isReady()) {
            PrefStore.getInstance().putString("pref_last_sticker", arSticker.name);
            KLog.log("StickerDataManager", "updateFilterChosen->" + arSticker.name);
        } else {
            PrefStore.getInstance().putString("pref_last_sticker", "");
        }
    }

    public MutableLiveData<Boolean> getChosenStateLiveData() {
        return chosenStateLiveData;
    }

    public BeautyFileInfo getChosenSticker() {
        return chosenSticker;
    }

    public String getChosenStickerPath() {
        String path = "";
        // Returns an empty string when nothing valid is chosen; otherwise it returns the unpacked
        // folder path for the chosen name.
        if (isValidSticker(chosenSticker)) {
            path = getStickerPath(chosenSticker.name);
        }
        return path;
    }

    /**
     * Orders by id ascending using comparisons instead of subtraction, so extreme ids cannot
     * overflow the result.
     */
    private static class IdComparator implements Comparator<BeautyFileInfo> {

        @Override
        public int compare(BeautyFileInfo o1, BeautyFileInfo o2) {
            if (o1.id < o2.id) {
                return -1;
            } else if (o1.id > o2.id) {
                return 1;
            }
            return 0;
        }
    }
}
