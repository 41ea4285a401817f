/*
 * Turns a server list of effect categories into local items, downloads and unpacks effect
 * packages, and reports both through LiveData. updateEffectSource or refreshEffectData starts
 * loadEffectData, which fetches on the io thread, filters the items, marks valid cached zips and
 * starts downloads for sticker categories before the list is published on the main thread. Each
 * item moves through integer states: 0, 1 and 2 while idle or downloading, 3 once its zip is
 * verified, 4 while unzipping, 5 when ready and 6 on failure; every change goes out through
 * publishItem. leaveCategory cancels downloads and any in-flight load, then resets stale item
 * states for the given tab.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.app.Application
import android.os.Looper
import android.os.Parcelable
import android.util.ArrayMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bi.basesdk.util.BitmapSaveUtil
import com.bi.basesdk.util.StringUtils2
import com.bi.minivideo.i.EffectStorage
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.model.EffectCategory
import com.bi.minivideo.main.camera.edit.model.EffectItem
import com.bi.minivideo.main.camera.edit.model.EffectItemExtJson
import com.bi.minivideo.main.camera.edit.model.LocalEffectCategory
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem
import com.bi.minivideo.main.camera.edit.model.StickerGroupExpandJson
import com.bi.minivideo.main.camera.edit.repo.EffectRepository
import com.bi.minivideo.utils.RecordUtil
import com.google.common.io.Files
import com.yy.mobile.http.download.DownloadMgr
import com.yy.mobile.util.MD5Utils
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class EffectBrushViewModel(private val application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "EffectBrushViewModel"
    }

    /**
     * The single category load in flight; it is disposed by a new load, by leaveCategory and by
     * onCleared.
     */
    private var loadDisposable: Disposable? = null
    /**
     * Together with effectType, the last requested source; updateEffectSource compares both to
     * skip identical reloads.
     */
    private var effectUrl: String = ""
    private var effectType = 0
    /**
     * Load state values used here: 1 loading, 4 loaded with data, 5 empty or failed (with a string
     * resource id), and 0 when leaveCategory cancels a running load.
     */
    val effectStateLiveData = MutableLiveData<ActionResult>()

    /**
     * Replaced as a whole on the main thread after each successful load; getCategoryIcons and
     * prefetchIcons index into it by tab position.
     */
    val categories = ArrayList<LocalEffectCategory>()
    /**
     * Holds every downloadEffect subscription; it is a var because leaveCategory disposes it, and
     * a disposed CompositeDisposable would dispose anything added to it later.
     */
    private var disposables = CompositeDisposable()
    /**
     * Receives the same LocalEffectItem instance on every progress or state change, always set on
     * the main thread.
     */
    val itemUpdates = MutableLiveData<LocalEffectItem>()
    /**
     * Saved state per category index, stored by leaveCategory and read back through getSavedState.
     */
    private val savedStates = ArrayMap<Int, Parcelable>()

    /**
     * Only an actual change of type or URL reloads; loadEffectData then cancels any earlier load.
     */
    fun updateEffectSource(effectType: Int, effectUrl: String) {
        if (this.effectUrl == effectUrl && this.effectType == effectType) {
            MLog.info(TAG, "Data No Changed")
            return
        }
        this.effectUrl = effectUrl
        this.effectType = effectType
        loadEffectData()
    }

    /**
     * With no value yet, or after state 0 or 5, the load runs again.
     */
    fun refreshEffectData() {
        val result = effectStateLiveData.value
        // 正在加载(1)或已加载成功(4)时不重复加载
        if (result != null && (result.state == 1L || result.state == 4L)) {
            MLog.info(TAG, "is loading Effect Data! Skip")
            return
        }
        loadEffectData()
    }

    fun getSavedState(index: Int): Parcelable? {
        return savedStates[index]
    }

    /**
     * Must be called on the main thread, because it may set LiveData. Every running download is
     * cancelled here, so prefetchIcons can then reset items that were left half-downloaded.
     */
    fun leaveCategory(index: Int, savedState: Parcelable) {
        savedStates[index] = savedState
        MLog.info(TAG, "Leave Tab Category:")
        disposables.dispose()
        disposables = CompositeDisposable()
        // Only a load that was actually running is reset to state 0, which lets refreshEffectData
        // retry it.
        if (loadDisposable != null && !loadDisposable!!.isDisposed) {
            loadDisposable?.dispose()
            effectStateLiveData.setValue(ActionResult(0L, 0))
        }
        prefetchIcons(index)
    }

    /**
     * Unlike prefetchIcons, there is no range check, so an invalid index throws.
     */
    fun getCategoryIcons(index: Int) = categories[index].icons

    private fun loadEffectData() {
        if (loadDisposable != null && !loadDisposable!!.isDisposed) {
            loadDisposable?.dispose()
        }
        MLog.info(TAG, "Load %s Effect Data Start!", effectType)
        // setValue requires the main thread, so loadEffectData must be called from it.
        effectStateLiveData.setValue(ActionResult(1L, 0))
        loadDisposable = EffectRepository.getInstance()
            .getMagicData2(effectUrl)
            .map { convertToLocalCategories(it.data!!) }
            .doOnNext { categories ->
                if (categories.isNotEmpty()) {
                    // The debug item goes to the front of the first category before downloads
                    // start, so a sticker-type first category sends it through downloadEffect as
                    // well.
                    addDebugItem(categories[0])
                }
                // Downloads start on the io thread for items in sticker categories only, before
                // the categories reach the UI.
                for (category in categories) {
                    if (category.category!!.extendObj.type == StickerGroupExpandJson.StickerType.STICKER) {
                        for (item in category.icons!!) {
                            downloadEffect(item)
                        }
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ categories ->
                this@EffectBrushViewModel.categories.clear()
                this@EffectBrushViewModel.categories.addAll(categories)
                // An empty result and a failure both end in state 5; only the message resource
                // differs.
                if (categories.isEmpty()) {
                    effectStateLiveData.setValue(ActionResult(5L, R.string.str_null_data))
                } else {
                    effectStateLiveData.setValue(ActionResult(4L, 0))
                }
                MLog.info(TAG, "Load %s Effect Data Success! Count: %s", effectType, categories.size)
            }) {
                effectStateLiveData.setValue(ActionResult(5L, R.string.no_data_click_refresh))
                MLog.error(TAG, "Load %s Effect Data Failed!", it, effectType)
            }
    }

    /**
     * 添加本地调试数据
     */
    private fun addDebugItem(category: LocalEffectCategory) {
        // The debug entry is added only when the pref switch is on and the debug folder exists and
        // has at least one entry.
        val debug = CommonPref.instance().getBoolean("conf_key_switch", false)
        val effectDebugPath = EffectStorage.getEffectDir() + File.separator + "debug"
        val debugFile = File(effectDebugPath)
        if (debug && debugFile.exists() && debugFile.listFiles()!!.isNotEmpty()) {
            val localEffectItem = LocalEffectItem()
            localEffectItem.isDebug = true
            val uiInfo = EffectItem()
            uiInfo.thumb = "file:///android_asset/of_debug_local_effect.png"
            uiInfo.name = "调试特效"
            localEffectItem.info = uiInfo
            category.icons!!.add(0, localEffectItem)
        } else {
            MLog.warn(TAG, "no debug effect")
        }
    }

    /**
     * Drops items the device cannot support, then drops categories left empty. An item whose
     * cached zip matches its MD5 starts at state 3; for example id 12 with md5 ab maps to
     * effectDir/12/ab.zip, unzipped into effectDir/12/ab.
     */
    private fun convertToLocalCategories(categories: List<EffectCategory>): List<LocalEffectCategory> {
        val localEffectCategories = ArrayList<LocalEffectCategory>()
        var category: LocalEffectCategory
        for (serverCat in categories) {
            category = LocalEffectCategory()
            category.category = serverCat
            for (effectItem in serverCat.icons!!) {
                val localEffectItem = LocalEffectItem()
                localEffectItem.setInfo(effectItem)
                localEffectItem.setCategoryId(serverCat.id)
                if (!isDeviceSupport(localEffectItem.effectItemExtJson)) {
                    MLog.debug(TAG,
                        "covertLocalEffectList is not DeviceSupport localEffectItem=%s",
                        localEffectItem)
                    continue
                }
                val zipPath = EffectStorage.getEffectDir() +
                    File.separator + localEffectItem.info!!.id +
                    File.separator + localEffectItem.info!!.md5 + ".zip"
                val file = File(zipPath)
                if (file.exists()) {
                    // The MD5 is hashed here on the io thread. A zip that does not match is left
                    // in place here and deleted later by downloadEffect.
                    if (MD5Utils.fileMd5(file) == localEffectItem.info!!.md5) {
                        localEffectItem.state = 3
                        localEffectItem.zipPath = file.path
                        localEffectItem.unzipPath = EffectStorage.getEffectDir() + File.separator +
                            localEffectItem.info!!.id +
                            File.separator + localEffectItem.info!!.md5
                    }
                }
                category.icons!!.add(localEffectItem)
            }
            if (category.icons!!.isEmpty()) {
                continue
            }
            localEffectCategories.add(category)
        }
        return localEffectCategories
    }

    /**
     * An out-of-range index is ignored. Item states are refreshed on the io thread without
     * publishing them.
     */
    private fun prefetchIcons(idx: Int) {
        if (idx < categories.size && idx >= 0) {
            io.reactivex.Observable.just(categories[idx].icons!!)
                .flatMapIterable { localEffectItems -> localEffectItems }
                .doOnNext { refreshItemState(it) }
                .toList()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { MLog.info(TAG, "Refresh Item State ") },
                    { e -> MLog.warn(TAG, "Refresh Item State Failed", e) })
        }
    }

    /**
     * 修复下载状态与实际状态不一致的场景
     */
    private fun refreshItemState(item: LocalEffectItem) {
        // Debug items are forced ready for unzipping from the debug folder. Items in states 0 to 2
        // fall back to 0, since leaveCategory has just cancelled their downloads; states 3 and
        // above are kept.
        if (item.isDebug) {
            item.state = 3
            item.downloadPercent = 100
            item.zipPath = EffectStorage.getEffectDir() + File.separator + "debug"
        } else if (item.state <= 2) {
            item.state = 0
            MLog.info(TAG, "Refresh Item State  md5: %s", item.info!!.md5)
        }
    }

    /**
     * Pipeline for one item: fix up its state, reuse a valid local zip or download one with
     * progress, verify the MD5, unzip on the io thread, then publish each emission on the main
     * thread.
     */
    fun downloadEffect(effectItem: LocalEffectItem) {
        val disposable = io.reactivex.Observable.just(effectItem)
            .subscribeOn(Schedulers.io())
            .doOnNext {
                // At state 3 with the debug folder as the zip path, a debug item skips the local
                // check and the download, and unzipEffect reads the folder directly.
                if (it.isDebug) {
                    it.state = 3
                    it.downloadPercent = 100
                    it.zipPath = EffectStorage.getEffectDir() + File.separator + "debug"
                }
            }
            .doOnNext {
                //修复上次下载失败的状态
                if (it.state == 6) {
                    // Resetting 6 to 0 makes the flatMap below publish state 1 again for the
                    // retry.
                    it.state = 0
                }
            }
            .doOnNext {
                val file = File(it.getZipPath())
                // Only items below state 3 are checked; a zip whose hash does not match is deleted
                // so the download writes a fresh file.
                if (it.state < 3 && file.exists()) {
                    val md5 = MD5Utils.fileMd5(file)
                    if (md5 == it.info!!.md5) {
                        it.state = 3
                        it.downloadPercent = 100
                        it.zipPath = file.path
                        MLog.info(
                            TAG,
                            "prepareLocalEffect , Local zip is valid! " +
                                "Skip download! MD5 %s", it.info!!.md5
                        )
                        return@doOnNext
                    }
                    MLog.info(TAG, "zip file md5 not match %s FileLength: %s ", md5, file.length())
                    file.delete()
                } else {
                    MLog.info(TAG, "zip file %s Not exists ", file.name)
                }
            }
            .flatMap {
                // Items already verified or further along skip the download.
                if (it.state >= 3) {
                    return@flatMap io.reactivex.Observable.just(effectItem)
                }
                // State 1 is published only on the change from 0, so an item already at 1 or 2
                // does not report it again.
                if (it.state == 0) {
                    it.state = 1
                    publishItem(it)
                }
                // Every progress event becomes an item emission downstream: state 2 until the file
                // is done, then 3 or 6.
                DownloadMgr.getIns().downloadWithProgress(it.info!!.url, it.getZipPath())
                    .subscribeOn(Schedulers.io())
                    .map { progress ->
                        it.downloadPercent = progress.mProgress
                        if (!progress.mIsDone || progress.mFile == null) {
                            it.state = 2
                        } else {
                            // An empty expected MD5 accepts any downloaded file. On a mismatch the
                            // state becomes 6, and the map below then skips unzipping.
                            if (StringUtils2.isEmpty(it.info!!.md5) || it.info!!.md5 == MD5Utils.fileMd5(
                                    progress.mFile
                                )) {
                                it.zipPath = progress.mFile.path
                                it.state = 3
                            } else {
                                MLog.error(TAG, "verify MD5 failure")
                                effectItem.state = 6
                            }
                        }
                        it
                    }
            }
            .map {
                // This still runs on the io thread, because observeOn comes after it.
                if (it.state == 3) {
                    unzipEffect(it)
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Observers see repeated state 2 updates, then 5 or 6 for the same item.
                publishItem(it)
            }, {
                // Any error in the chain, including a download failure, marks the item 6 and
                // publishes it.
                effectItem.state = 6
                publishItem(effectItem)
                MLog.error(
                    TAG,
                    "Download Failed! %s ", it, effectItem.info!!.md5
                )
            })
        // Registered so that leaveCategory and onCleared can cancel it.
        disposables.add(disposable)
    }

    private fun publishItem(item: LocalEffectItem) {
        // LiveData.setValue needs the main thread; from any other thread the call is reposted
        // there and runs again.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            MLog.info(
                TAG,
                "update Effect MD5:%s State:%s  ",
                item.info!!.md5,
                item.state
            )
            itemUpdates.setValue(item)
        } else {
            YYTaskExecutor.postToMainThread { publishItem(item) }
        }
    }

    /**
     * A non-debug item goes to state 4 and is extracted into a sibling folder named after its MD5;
     * a result of zero or fewer files means state 6 and an early return. The extracted tree is
     * then walked for an .ofeffect file and uiinfo.conf.
     */
    private fun unzipEffect(item: LocalEffectItem) {
        MLog.info(TAG, "unzipEffect begin zipPath" + item.getZipPath())
        var zipFolder = ""
        if (item.isDebug) {
            zipFolder = item.getZipPath()
        } else {
            item.state = 4
            val zipFile = File(item.getZipPath())
            // For effectDir/12/ab.zip this gives effectDir/12/ab, the same path
            // convertToLocalCategories uses for cached items.
            zipFolder = zipFile.parent + File.separator + item.info!!.md5
            val nZipFileCount = BitmapSaveUtil.unzip(item.getZipPath(), zipFolder)
            if (nZipFileCount <= 0) {
                MLog.error(
                    TAG,
                    "unzipEffect unZip zipPath=" + item.getZipPath() + "nZipFileCount=" + nZipFileCount
                )
                item.state = 6
                return
            }
        }
        val folder = File(zipFolder)

        var effectFile: File? = null
        var uiConfigFile: File? = null
        val fileList = Files.fileTraverser().depthFirstPreOrder(folder)
        for (file in fileList) {
            if (!file.isFile) {
                continue
            }
            if (file.name.endsWith(".ofeffect")) {
                effectFile = file
            }
            if ("uiinfo.conf" == file.name) {
                uiConfigFile = file
            }
            // The walk stops once both files are seen; the effect file kept is the last .ofeffect
            // found up to that point.
            if (effectFile != null && uiConfigFile != null) {
                break
            }
        }
        // With no effect file, effectPath is set to empty and unzipPath is not updated.
        if (effectFile == null || !effectFile.exists()) {
            MLog.error(
                TAG,
                "effect file not found [id:%d]",
                item.info!!.id
            )
            item.effectPath = ""
        } else {
            item.unzipPath = zipFolder
            item.effectPath = effectFile.absolutePath
            // hasSound is true only for operationType "6" or "7".
            item.hasSound = ("6" == item.info!!.operationType
                || "7" == item.info!!.operationType)
        }

        if (uiConfigFile == null || !uiConfigFile.exists()) {
            MLog.warn(TAG, "uiconfig file not found")
        } else {
            item.uiConfigPath = uiConfigFile.absolutePath
        }
        // State 5 is set whether or not the effect or config file was found.
        item.state = 5
        MLog.info(
            TAG,
            "Prepared Effect ID: %s MD5: %s",
            item.info!!.id,
            item.info!!.md5
        )
    }

    /**
     * Cancels pending downloads and any running load when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        loadDisposable?.dispose()
    }

    private fun isDeviceSupport(json: EffectItemExtJson?): Boolean {
        // An item with no extension JSON counts as supported.
        return if (json == null) true else RecordUtil.isDeviceSupported(json.dependOnDevice)
    }

}
