/*
 * Loads one source's effect categories and items, and takes single effects through download, check
 * and unzip so the UI can show and use them. Callers set the source with setEffectSource before
 * reading categories, tabs or icons. The category load runs on the io scheduler and reports
 * through loginStateLiveData as LoginEvent states: 1 while loading, 4 on success, 5 on failure, 0
 * when a tab switch cancels it. downloadEffect takes one item through debug defaults, error reset,
 * local zip check, download with MD5 check and unzip, and each item change reaches itemLiveData on
 * the main thread. The item state values set here run from 0 (reset) through 1 and 2
 * (downloading), 3 (zip ready), 4 (unzipping) and 5 (prepared), with 6 for any failure.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Looper
import android.os.Parcelable
import android.util.ArrayMap

import com.bi.basesdk.util.BitmapSaveUtil
import com.bi.minivideo.i.EffectStorage
import com.duowan.basesdk.pref.PreferenceStore
import com.duowan.basesdk.util.TextHelper
import com.duowan.minivideo.abtestconfig.AbTestManager
import com.duowan.minivideo.login.viewmodel.LoginEvent
import com.duowan.minivideo.main.camera.edit.data.EffectCenter
import com.duowan.minivideo.main.camera.edit.model.EffectCategory
import com.duowan.minivideo.main.camera.edit.model.EffectDataResult
import com.duowan.minivideo.main.camera.edit.model.EffectItem
import com.duowan.minivideo.main.camera.edit.model.EffectItemExtJson
import com.duowan.minivideo.main.camera.edit.model.LocalEffectCategory
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem
import com.bi.minivideo.utils.RecordUtil
import com.google.common.io.Files
import com.yy.mobile.http.download.DownloadMgr
import com.yy.mobile.http.download.FileInfo
import com.yy.mobile.util.MD5Utils
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

class EffectBrushViewModel(private val context: Application): AndroidViewModel(context) {
    /**
     * effectType and effectUrl together name the current source; setEffectSource compares both to
     * skip reloads, and effectType also picks the AB test value.
     */
    private var effectType: Int = 0
    private var effectUrl: String = ""
    /**
     * Holds the load status of the category list as LoginEvent values; reloadIfIdle and
     * saveTabState read or reset it.
     */
    private val loginStateLiveData = MutableLiveData<LoginEvent>()
    /**
     * Replaced as a whole on each successful load, always on the main thread, so an index from
     * getCategories stays valid only until the next load.
     */
    private val categories = ArrayList<LocalEffectCategory>()
    /**
     * Holds download subscriptions. saveTabState swaps in a new instance after disposing, because
     * a disposed CompositeDisposable disposes anything added to it later.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * The single in-flight category load; it is disposed before a new load starts, so only the
     * latest request writes categories.
     */
    private var loadDisposable: Disposable? = null
    private val savedStates:ArrayMap<Int, Parcelable> = ArrayMap()
    /**
     * Carries the last item whose state changed; it is only set on the main thread, through
     * notifyItemChanged.
     */
    private val itemLiveData = MutableLiveData<LocalEffectItem>()
    fun getLoginStateLiveData(): MutableLiveData<LoginEvent> {
        return loginStateLiveData
    }

    fun getItemLiveData():MutableLiveData<LocalEffectItem>{
        return itemLiveData
    }

    companion object {
        private const val TAG = "EffectBrushViewModel"
        /**
         * Stateless consumers and mappers shared by all instances, so each pipeline need not build
         * new objects.
         */
        private val DEBUG_DEFAULTS = DebugDefaults()
        private val ERROR_STATE_RESETTER = ErrorStateResetter()
        private val LOCAL_ZIP_CHECKER = LocalZipChecker()
        private val ITEM_LIST_MAPPER = ItemListMapper()
        private val REFRESH_LOGGER = RefreshLogger()
        private val REFRESH_ERROR_LOGGER = RefreshErrorLogger()
    }

    fun setEffectSource(type: Int, url: String) {
        // For example, a second call with type 2 and the same url only logs; a change in either
        // value starts a new load.
        if (effectUrl == url && effectType == type) {
            MLog.info(TAG, "Data No Changed")
            return
        }
        effectUrl = url
        effectType = type
        loadEffectData()
    }

    fun reloadIfIdle() {
        val loginEvent = loginStateLiveData.value
        // Skips while loading (1) or already loaded (4), so a reload happens only after a failure
        // (5), a cancel (0) or when nothing was ever loaded (null).
        if (loginEvent != null && (loginEvent.state == 1L || loginEvent.state == 4L)) {
            MLog.info(TAG, "is loading Effect Data! Skip")
            return
        }
        loadEffectData()
    }

    fun getSavedState(index:Int):Parcelable?{
        return savedStates[index]
    }

    /**
     * Stores the tab's view state, cancels all running downloads and any pending category load,
     * then resets item states for this position. Disposal comes before the reset, so items left in
     * states 1 or 2 by cancelled downloads go back to 0.
     */
    fun saveTabState(position: Int, savedState: Parcelable) {
        savedStates[position] = savedState
        MLog.info(TAG, "Leave Tab Category:")
        compositeDisposable.dispose()
        compositeDisposable = CompositeDisposable()
        if(loadDisposable != null && !loadDisposable!!.isDisposed){
            loadDisposable?.dispose()
            // State 0 is reported only when a load was really cancelled, so observers do not stay
            // on the loading state.
            loginStateLiveData.value = LoginEvent(0,0)
        }
        preloadTabIcons(position)
    }

    fun getCategories(): ArrayList<LocalEffectCategory> {
        return categories
    }

    fun getTabIcons(index:Int):List<LocalEffectItem>{
        // Throws if index is outside categories; callers must use an index from the current list.
        return categories[index].icons
    }

    private fun getAbTestValue(): Int {
        // Type 1 uses the filter test, 2 the face test, 4 the animation test; any other type sends
        // 0 to the effect list request.
        return when (effectType) {
            1 -> AbTestManager.instance.getFilterEffectTest()
            2 -> AbTestManager.instance.getFaceEffectTest()
            4 -> AbTestManager.instance.getAnimationEffectTest()
            else -> 0
        }
    }

    private fun loadEffectData() {
        if (loadDisposable !=null && !loadDisposable!!.isDisposed) {
            loadDisposable?.dispose()
        }
        MLog.info(TAG, "Load %s Effect Data Start!", effectType)
        // State 1 is published before the request, which makes reloadIfIdle skip while this load
        // runs.
        loginStateLiveData.value = LoginEvent(1L, 0)
        val abTestValue = getAbTestValue()
        loadDisposable = EffectCenter.getInstance().getEffectList(effectUrl,abTestValue)
            .map(object : Function<EffectDataResult, List<LocalEffectCategory>> {
                override fun apply(it: EffectDataResult): List<LocalEffectCategory> {
                    // Conversion runs on the io scheduler, so the MD5 hashing of local zips stays
                    // off the main thread.
                    return  convertToLocalCategories(it.data)
                }
            })
            .doOnNext(object :Consumer<List<LocalEffectCategory>>{
                override fun accept(it: List<LocalEffectCategory>) {
                    // The debug entry goes only into the first category; an empty result gets
                    // none.
                    if(it.isNotEmpty()) {
                        addDebugEffect(it[0])
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<List<LocalEffectCategory>>{
                override fun accept(it: List<LocalEffectCategory>) {
                    // Clear and refill run on the main thread, after observeOn, so readers on the
                    // main thread never see a half-built list.
                    categories.clear()
                    categories.addAll(it)
                    loginStateLiveData.value = LoginEvent(4L, 0)
                    MLog.info(TAG, "Load %s Effect Data Success!", effectType)
                }
            }, object :Consumer<Throwable>{
                override fun accept(it: Throwable) {
                    loginStateLiveData.value = LoginEvent(5L, 0)
                    MLog.error(TAG, "Load %s Effect Data Failed!",it,effectType)
                }
            })


    }


    /**
     * Inserts a debug item at position 0 only when the preference switch is on and the debug
     * folder under the effect dir exists and has files. Its state and zip path are set later by
     * DebugDefaults or updateItemState.
     */
    private fun addDebugEffect(category:LocalEffectCategory){
        // 判断是否添加调试数据
        val debugSwitch = PreferenceStore.instance().getBoolean("conf_key_switch", false)
        val debugZipPath = EffectStorage.getEffectDir() + File.separator + "debug"
        val file = File(debugZipPath)
        var addable = false
        if (debugSwitch && file.exists()) {
            val fileArray = file.listFiles()
            if (fileArray.isNotEmpty()) {
                addable = true
            }
        }
        if (addable) {
            val debugEffectItem = LocalEffectItem()
            debugEffectItem.isDebug = true
            val info = EffectItem()
            info.thumb = "file:///android_asset/of_debug_local_effect.png"
            info.name = "调试特效"
            debugEffectItem.info = info
            category.icons.add(0, debugEffectItem)
        } else {
            MLog.warn(TAG, "no debug effect")
        }
    }

    /**
     * Wraps server categories in local ones. Items the device does not support are dropped, and so
     * is any category left with no items. An item whose zip sits at effectDir/id/md5.zip with a
     * matching file MD5 starts at state 3. For example, id 12 and md5 abc give
     * effectDir/12/abc.zip and unzip path effectDir/12/abc.
     */
    private fun convertToLocalCategories(list:List<EffectCategory>):List<LocalEffectCategory>{
        val result = ArrayList<LocalEffectCategory>()
        for (category in list) {
            val localCategory = LocalEffectCategory()
            localCategory.category = category
            for (effectItemInfo in category.icons) {
                val localEffectItem = LocalEffectItem()
                localEffectItem.setInfo(effectItemInfo)
                localEffectItem.setCategoryId(category.id)
                if (!isDeviceSupported(localEffectItem.getEffectItemExtJson())) {
                    MLog.debug(
                        TAG,
                        "covertLocalEffectList is not DeviceSupport localEffectItem=%s",
                        localEffectItem
                    )
                    continue
                }
                val localEffectZipPath =
                    EffectStorage.getEffectDir() + File.separator + localEffectItem.info.id + File.separator + localEffectItem.info.md5 + ".zip"
                val localEffectZip = File(localEffectZipPath)
                // Hashes the whole file, so a stale or partial zip with the same name is not taken
                // as downloaded.
                if (localEffectZip.exists() && localEffectItem.info.md5 == MD5Utils.fileMd5(
                        localEffectZip
                    )
                ) {
                    localEffectItem.state = 3
                    localEffectItem.zipPath = localEffectZip.path
                    localEffectItem.unzipPath =
                        EffectStorage.getEffectDir() + File.separator + localEffectItem.info.id + File.separator + localEffectItem.info.md5
                }
                localCategory.icons.add(localEffectItem)
            }
            if (localCategory.icons.isEmpty()) {
                continue
            }
            result.add(localCategory)
        }
        return result
    }

    /**
     * Out-of-range positions are ignored. The items are refreshed on the io scheduler, and the
     * result is only logged.
     */
    private fun preloadTabIcons(index: Int){
        if(index>=categories.size || index<0)return
        // With the identity ItemListMapper, flatMapIterable emits each item of the list so
        // updateItemState sees them one by one.
        Observable.just(categories[index].icons)
            .flatMapIterable(ITEM_LIST_MAPPER)
            .doOnNext(object : Consumer<LocalEffectItem> {
                override fun accept(it: LocalEffectItem) {
                    updateItemState(it)
                }

            })
            .toList()
            .subscribeOn(Schedulers.io())
            .subscribe(REFRESH_LOGGER, REFRESH_ERROR_LOGGER)
    }

    /**
     * Identity mapping that lets flatMapIterable treat the icon list as its Iterable.
     */
    private class ItemListMapper:
        Function<List<LocalEffectItem>, List<LocalEffectItem>> {
        override fun apply(it: List<LocalEffectItem>): List<LocalEffectItem> {
            return it
        }

    }

    private class RefreshLogger: Consumer<List<LocalEffectItem>> {
        override fun accept(it: List<LocalEffectItem>) {
            MLog.info(TAG, "Refresh Item State ")
        }
    }

    private class RefreshErrorLogger: Consumer<Throwable> {
        override fun accept(tr: Throwable) {
            MLog.warn(TAG, "Refresh Item State Failed",tr)
        }
    }

    /**
     * Marks a debug item as a ready zip whose zipPath is the debug folder itself; unzipEffect then
     * scans that folder and does not extract.
     */
    private class DebugDefaults :Consumer<LocalEffectItem>{
        override fun accept(it: LocalEffectItem) {
            if (it.isDebug) {
                it.state = 3
                it.downloadPercent = 100
                it.zipPath = EffectStorage.getEffectDir() + File.separator + "debug"
            }
        }
    }
    /**
     * Turns a failed item (6) back into 0, so a retry takes the start branch in downloadEffect and
     * notifies observers.
     */
    private class ErrorStateResetter : Consumer<LocalEffectItem> {
        override fun accept(it: LocalEffectItem) {
            if (it.state == 6) {
                it.state = 0
            }
        }
    }

    /**
     * Only items below state 3 are checked. A zip whose MD5 matches makes the item ready (3, 100%)
     * and skips the download. A zip that does not match is deleted so the download writes a fresh
     * file.
     */
    private class LocalZipChecker : Consumer<LocalEffectItem> {
        override fun accept(it: LocalEffectItem) {
            val zipFile = File(it.getZipPath())
            if (it.state < 3 && zipFile.exists()) {
                val computeMd5 = MD5Utils.fileMd5(zipFile)
                if (computeMd5 == it.info.md5) {
                    it.state = 3
                    it.downloadPercent = 100
                    it.zipPath = zipFile.path
                    MLog.info(
                        TAG,
                        "prepareLocalEffect , Local zip is valid! Skip download! MD5 %s",
                        it.info.md5
                    )
                } else {
                    MLog.info(
                        TAG,
                        "zip file md5 not match %s FileLength: %s ",
                        computeMd5, zipFile.length()
                    )
                    zipFile.delete()
                }
            } else {
                MLog.info(TAG, "zip file %s Not exists ", zipFile.name)
            }
        }
    }

    /**
     * Debug items are forced ready. Other items in states 0 to 2 drop back to 0 so an interrupted
     * download shows as not started, while states 3 and above are kept.
     */
    private fun updateItemState(item: LocalEffectItem) {
        if(item.isDebug){
            item.state = 3
            item.downloadPercent = 100
            item.zipPath = EffectStorage.getEffectDir() + File.separator + "debug"
        }else {
            if(item.state > 2)return
            item.state = 0
            MLog.info(TAG, "Refresh Item State  md5: %s", item.info.md5)
        }
    }

    /**
     * download effect zip
     *
     * @param effectItem effect item
     */
    fun downloadEffect(effectItem: LocalEffectItem) {
        // The same item object flows through every step, so changes made in any step are what
        // notifyItemChanged publishes.
        val disposable = Observable.just(effectItem)
            .subscribeOn(Schedulers.io())
            .doOnNext(DEBUG_DEFAULTS)
            .doOnNext(ERROR_STATE_RESETTER)
            .doOnNext(LOCAL_ZIP_CHECKER)
            .flatMap(object : Function<LocalEffectItem, Observable<LocalEffectItem>> {
                override fun apply(it: LocalEffectItem): Observable<LocalEffectItem> {
                    // Items already at 3 or above skip the download. Only state 3 is unzipped
                    // below, so items at 4, 5 or 6 are just published again.
                    if (it.state >= 3) {
                        return Observable.just(effectItem)
                    }
                    // Only a fresh item (0) is marked 1 and announced; items already at 1 or 2
                    // download again without that notice.
                    if (it.state == 0) {
                        it.state = 1
                        notifyItemChanged(it)
                    }
                    // downloadWithProgress emits many FileInfo values. Each one updates
                    // downloadPercent and keeps state 2 until the file is done.
                    return DownloadMgr.getIns().downloadWithProgress(it.info.url, it.getZipPath())
                        .subscribeOn(Schedulers.io())
                        .map(object :Function<FileInfo,LocalEffectItem>{
                            override fun apply(file: FileInfo): LocalEffectItem {
                                it.downloadPercent = file.mProgress
                                if (file.mIsDone && file.mFile != null) {
                                    // An empty expected MD5 skips the check. A mismatch sets 6, so
                                    // the item is published as failed and not unzipped.
                                    if (!TextHelper.isEmpty(it.info.md5) && it.info.md5 != MD5Utils.fileMd5(
                                            file.mFile
                                        )
                                    ) {
                                        MLog.error(TAG, "verify MD5 failure")
                                        effectItem.state = 6
                                    } else {
                                        it.zipPath = file.mFile.path
                                        it.state = 3
                                    }
                                } else {
                                    it.state = 2
                                }
                                return it
                            }
                        })
                }
            })
            .map(object :Function<LocalEffectItem,LocalEffectItem>{
                override fun apply(it: LocalEffectItem): LocalEffectItem {
                    // Unzipping runs on the io scheduler because observeOn comes only after this
                    // step.
                    if(it.state == 3) {
                        unzipEffect(it)
                    }
                    return it
                }

            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Consumer<LocalEffectItem>{
                override fun accept(it: LocalEffectItem) {
                    notifyItemChanged(it)
                }

            },object :Consumer<Throwable>{
                override fun accept(it: Throwable) {
                    // Any error in the chain, from download or unzip, ends the item at 6 and
                    // publishes it.
                    effectItem.state = 6
                    notifyItemChanged(effectItem)
                    MLog.error(TAG, "Download Failed! %s ", it, effectItem.info.md5)
                }

            })
        // Added so saveTabState and onCleared can cancel the download.
        compositeDisposable.add(disposable)
    }

    /**
     * LiveData.setValue must run on the main thread, so calls from other threads post themselves
     * to it. Each post delivers the shared item object, so observers see its state at delivery
     * time.
     */
    private fun notifyItemChanged(brK: LocalEffectItem) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            MLog.info(TAG, "update Effect MD5:%s State:%s  ", brK.info.md5, brK.state)
            itemLiveData.value = brK
        } else {
            YYTaskExecutor.postToMainThread { notifyItemChanged(brK) }
        }
    }

    /**
     * Sets state 4, then 5 when done, or 6 if extraction yields no files. A missing .ofeffect file
     * still ends at 5, but with an empty effectPath.
     */
    private fun unzipEffect(item: LocalEffectItem) {
        MLog.info(TAG, "unzipEffect begin zipPath" + item.getZipPath())
        var tempUnzipPath: String?
        if (item.isDebug) {
            tempUnzipPath = item.getZipPath()
        } else {
            item.state = 4
            // Extracts next to the zip into a folder named by the MD5, for example
            // effectDir/12/abc.zip into effectDir/12/abc.
            tempUnzipPath = File(item.getZipPath()).parent + File.separator + item.info.md5
            val nZipFileCount = BitmapSaveUtil.unzip(item.getZipPath(), tempUnzipPath)
            //检测解压结果
            if (nZipFileCount <= 0) {
                MLog.error(
                    TAG,
                    "unzipEffect unZip zipPath=" + item.getZipPath() + "nZipFileCount=" + nZipFileCount
                )
                item.state = 6
                return
            }
        }
        var effectConfigFile: File? = null
        var uiInfoFile: File? = null
        //check the complete
        val fileList = File(tempUnzipPath)
        // Walks the tree depth-first and stops once both files are found; until then a later
        // .ofeffect file replaces an earlier one.
        val fileIterator = Files.fileTraverser().depthFirstPreOrder(fileList).iterator()
        while (fileIterator.hasNext()) {
            val file = fileIterator.next()
            if (file.isFile) {
                if (file.name.endsWith(".ofeffect")) {
                    effectConfigFile = file
                }
                if ("uiinfo.conf" == file.name) {
                    uiInfoFile = file
                }
                if (effectConfigFile != null && uiInfoFile != null) {
                    break
                }
            }
        }
        if (effectConfigFile == null || !effectConfigFile.exists()) {
            MLog.error(TAG, "effect file not found [id:%d]", item.info.id)
            item.effectPath = ""
        } else {
            item.unzipPath = tempUnzipPath
            item.effectPath = effectConfigFile.absolutePath
            // hasSound is true only when operationType is "6" or "7".
            item.hasSound =
                "6" == item.info.operationType || "7" == item.info.operationType
        }
        if(uiInfoFile == null || !uiInfoFile.exists()){
            MLog.warn(TAG,"uiconfig file not found")
        }else{
            item.uiConfigPath = uiInfoFile.absolutePath
        }

        //Prepare Success
        item.state = 5
        MLog.info(
            TAG,
            "Prepared Effect ID: %s MD5: %s",
            item.info.id,
            item.info.md5
        )
    }
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
        // Cancels downloads and any pending category load when the ViewModel is cleared.
        loadDisposable?.dispose()
    }

    private fun isDeviceSupported(effectItemExtJson: EffectItemExtJson?): Boolean {
        // Items without ext data count as supported; otherwise RecordUtil checks the
        // dependOnDevice value.
        return if (effectItemExtJson == null) {
            true
        } else RecordUtil.isDeviceSupported(effectItemExtJson.dependOnDevice)
    }
}
