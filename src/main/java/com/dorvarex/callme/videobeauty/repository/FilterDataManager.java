/*
 * Keeps one shared instance that loads the filter list through VideoEffectRepository, marks each
 * filter whose folder already exists as DONE, and restores the last applied filter by its saved
 * name. Observers follow three LiveData values: the whole list, a single filter whenever its
 * download state changes, and whether a real filter is applied. downloadFilter saves the filter's
 * zip, then unzip checks its MD5 and unpacks it into the filter's folder. downloadFilter calls
 * setValue directly, so it has to run on the main thread. markApplied posts its value instead.
 */
package com.dorvarex.callme.videobeauty.repository;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dorvarex.callme.framework.util.FileUtils;
import com.dorvarex.callme.framework.util.ZipUtils;
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo;
import com.dorvarex.callme.videobeauty.download.DownloadListenerAdapter;
import com.dorvarex.callme.videobeauty.download.DownloadManager;
import com.dorvarex.callme.videobeauty.download.DownloadRequest;
import com.dorvarex.callme.videobeauty.download.DownloadRequestBuilder;
import com.dorvarex.callme.videobeauty.utils.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;
import com.dorvarex.callme.commonresource.callback.IDataCallback;
import tv.athena.util.hash.Md5Utils;
import tv.athena.util.pref.PrefStore;

/**
 * Process-wide holder of the beauty panel's filters and the one applied now, as StickerDataManager is for the
 * stickers: the list (a "no filter" entry of id -1 first, then the built-in filters), each filter's download into
 * its own folder, and the last applied filter, remembered by name.
 */
public class FilterDataManager {

    private static final String TAG = "FilterDataManager";
    private static final String PREF_LAST_FILTER = "pref_last_filter";
    /**
     * Created lazily under the class lock in getInstance and never cleared, so the list and the
     * applied filter last for the whole process.
     */
    private static FilterDataManager instance;

    private final VideoEffectRepository repository = new VideoEffectRepository();
    private final MutableLiveData<ArrayList<BeautyFileInfo>> filterList = new MutableLiveData<>();
    private final MutableLiveData<BeautyFileInfo> filterStateData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasChosenFilter = new MutableLiveData<>();
    private BeautyFileInfo currentFilter;
    /**
     * Stops a second loadFilters while the first is still waiting. It is cleared on both success
     * and failure, so a failed load can be tried again.
     */
    private boolean loading;

    public static synchronized FilterDataManager getInstance() {
        if (instance == null) {
            instance = new FilterDataManager();
        }
        return instance;
    }

    public MutableLiveData<ArrayList<BeautyFileInfo>> getFilterList() {
        return filterList;
    }

    /** Each filter whose state changed (downloading, done, failed). */
    public MutableLiveData<BeautyFileInfo> getFilterStateData() {
        return filterStateData;
    }

    public MutableLiveData<Boolean> getHasChosenFilter() {
        return hasChosenFilter;
    }

    public BeautyFileInfo getCurrentFilter() {
        return currentFilter;
    }

    /** The folder of the applied filter, or "" when none is. */
    public String getChosenFilterPath() {
        return currentFilter != null && currentFilter.localPath != null ? currentFilter.localPath : "";
    }

    /** Loads the list once (again only if it came out empty); the answer comes on the main thread. */
    public void loadFilters() {
        // Only a non-empty list counts as loaded. A list that was never set, or that came out
        // empty, lets the load run again.
        if (loading || (filterList.getValue() != null && !filterList.getValue().isEmpty())) {
            return;
        }
        loading = true;
        repository.loadDefaultFilters(new IDataCallback<List<BeautyFileInfo>>() {
            @Override
            public void onDataLoaded(List<BeautyFileInfo> filters) {
                // The no-filter entry is built as DONE, so it can be applied without a download.
                // It always sits at index 0.
                BeautyFileInfo none = new BeautyFileInfo();
                none.id = -1;
                none.name = "";
                none.state = BeautyFileInfo.FileState.DONE;
                ArrayList<BeautyFileInfo> list = new ArrayList<>();
                list.add(none);
                String last = PrefStore.getInstance().getString(PREF_LAST_FILTER, "");
                for (BeautyFileInfo filter : filters) {
                    // A name that is not a single path segment gets no path. Such a filter keeps
                    // the state the repository gave it and is never found on disk here.
                    String path = isSinglePathName(filter.name) ? FilePathUtils.getFilterPath(filter.name) : null;
                    if (path != null && FileUtils.exists(path)) {
                        filter.state = BeautyFileInfo.FileState.DONE;
                        filter.localPath = path;
                        // An already applied filter is never replaced, and only a filter found on
                        // disk can be restored. For example, if the saved name belongs to a filter
                        // whose folder is gone, nothing is applied.
                        if (currentFilter == null && filter.name.equals(last)) {
                            currentFilter = filter;
                        }
                    }
                    list.add(filter);
                }
                loading = false;
                filterList.setValue(list);
            }

            @Override
            public void onDataNotAvailable(int resultCode, @NonNull String err) {
                KLog.e(TAG, "loadFilters failed: " + err);
                loading = false;
            }
        });
    }

    /** Downloads the filter's zip and unpacks it; its state goes out through getFilterStateData(). */
    public void downloadFilter(final BeautyFileInfo filter) {
        // The same single-segment name check as in loadFilters keeps the zip name and the folder
        // inside the filter directories.
        if (filter == null || TextUtils.isEmpty(filter.url) || !isSinglePathName(filter.name)) {
            KLog.e(TAG, "downloadFilter, but no url or a bad name");
            return;
        }
        filter.state = BeautyFileInfo.FileState.DOWNLAODING;
        filterStateData.setValue(filter);
        DownloadRequest request = DownloadRequestBuilder.Companion.withSource(filter.url)
                .setDir(FilePathUtils.getFilterZipDir())
                .setFileName(FilePathUtils.getFilterZipName(filter.name))
                .setListener(new DownloadListenerAdapter() {
                    @Override
                    public void onCompleted(DownloadRequest r) {
                        // unzip sets DONE or FAIL before the filter is posted, so observers see
                        // the final state. postValue works from whatever thread the download
                        // listener runs on.
                        unzip(filter);
                        filterStateData.postValue(filter);
                    }

                    @Override
                    public void onFailure(DownloadRequest r, String reason) {
                        KLog.e(TAG, "download failed: " + filter.name + " " + reason);
                        filter.state = BeautyFileInfo.FileState.FAIL;
                        filterStateData.postValue(filter);
                    }
                }).build();
        DownloadManager.Companion.getInstance().enqueue(request);
    }

    private void unzip(BeautyFileInfo filter) {
        File zip = new File(FilePathUtils.getFilterZipPath(filter.name));
        String dir = FilePathUtils.getFilterPath(filter.name);
        // The MD5 check runs only when the filter has one, and the comparison ignores case. A
        // mismatch deletes the zip and fails the filter.
        if (!TextUtils.isEmpty(filter.md5) && !Md5Utils.getFileMd5(zip).equalsIgnoreCase(filter.md5)) {
            KLog.e(TAG, "md5 does not match: " + filter.name);
            zip.delete();
            filter.state = BeautyFileInfo.FileState.FAIL;
        } else if (ZipUtils.unzip(zip.getPath(), dir) < 1) {
            filter.state = BeautyFileInfo.FileState.FAIL;
        } else {
            // The filter gets its folder and DONE only after a successful unpack. The failure
            // branches change only the state and leave localPath as it was.
            FileUtils.processDir(dir);
            filter.localPath = dir;
            filter.state = BeautyFileInfo.FileState.DONE;
        }
    }

    /** The filter now applied to the video ("no filter" for the entry of id -1); remembered for the next start. */
    public void markApplied(BeautyFileInfo filter) {
        currentFilter = filter;
        // Null and the id -1 entry both count as no filter. Observers get false and the saved name
        // is cleared, so the next load restores nothing.
        boolean chosen = filter != null && filter.id != -1;
        hasChosenFilter.postValue(chosen);
        PrefStore.getInstance().putString(PREF_LAST_FILTER, chosen ? filter.name : "");
    }

    private static boolean isSinglePathName(String name) {
        // True only for a plain file name. It must not be empty, "." or "..", and new
        // File(name).getName() must not strip a directory part from it. For example, "a/b" becomes
        // "b" and is rejected.
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name) && name.equals(new File(name).getName());
    }
}
