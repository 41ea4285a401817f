/*
 * Android view model for the video edit screen, exposing two LiveData streams: cover snapshot
 * paths and the edit tool entrance list. bindDraft must run before loadCoverSnapshots, which reads
 * the lateinit session and the draft id. loadEntrances runs an Rx chain on the io scheduler. The
 * chain reads a bundled JSON asset, parses it, sorts it and adjusts each item. It then caches the
 * result and posts it with the default music item appended.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.duowan.basesdk.data.DataCache
import com.duowan.minivideo.main.camera.VideoRecordConstants
import com.duowan.minivideo.main.camera.edit.draft.EditSession
import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import com.bi.minivideo.utils.ScaleUtils
import com.bi.utils.FileArrayUtil
import com.yy.mobile.util.log.MLog
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.ArrayList

class VideoEditViewModel(context: Application) : AndroidViewModel(context) {
    private val application: Application = context

    val coverPaths = MutableLiveData<List<String>>()

    val entranceItems = MutableLiveData<List<EntranceItem>>()


    /**
     * Stays -1 until bindDraft supplies a real id.
     */
    private var draftId: Long = -1

    private lateinit var editDraftController: EditSession

    fun bindDraft(draftId: Long, editDraftController: EditSession) {
        this.draftId = draftId
        this.editDraftController = editDraftController
    }

    /**
     * Builds one cover path per slot of maxRecordSeconds. Non-empty files in the draft's cover
     * directory are sorted by name and passed through FileArrayUtil.interpolateFiles. For each
     * slot, ScaleUtils.scaleByRatio gives a sample index. The result is set with value, so this
     * must run on the main thread.
     */
    fun loadCoverSnapshots() {
        val dir = File(editDraftController.getCoverDir(draftId))
        // listFiles returns null when the directory is missing or unreadable; that case becomes an
        // empty array.
        val coverList = dir.listFiles(NonEmptyFileFilter) ?: arrayOf()
        coverList.sortWith(FileNameComparator)
        if (coverList.isEmpty()) {
            MLog.error(TAG, "catpureVideoShot Failed! CoverList isEmpty")
        }
        val cacheList = FileArrayUtil.interpolateFiles(coverList, VideoRecordConstants.maxRecordSeconds)
        MLog.info(TAG, "catpureVideoShot count: %s", cacheList.size)
        val data = ArrayList<String>(VideoRecordConstants.maxRecordSeconds)
        for (i in 0 until VideoRecordConstants.maxRecordSeconds) {
            val sample = ScaleUtils.scaleByRatio(i, VideoRecordConstants.maxRecordSeconds, cacheList.size)
            // Samples outside cacheList are skipped, so data can hold fewer than maxRecordSeconds
            // paths.
            if (sample < cacheList.size) {
                val file = cacheList[sample]
                val absolutePath = file.absolutePath
                MLog.debug(TAG, "[sample:%s] Path: %s", sample, absolutePath)
                data.add(absolutePath)
            }
        }
        coverPaths.value = data
    }


    fun loadEntrances() {
        loadEntranceData()
    }

    /**
     * The Disposable returned by subscribe is not kept, which is why the CheckResult lint is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    private fun loadEntranceData() {
        //1、加载json文件
        Observable.fromCallable { readAssetText("DefaultEditToolConfiguration.json") }
                .map(EntranceJsonParser) //2、序列化
                .flatMapIterable(ListIdentityMapper) //3、遍历
                .sorted(EntranceOrderComparator) //4、排序
                .doOnNext(DefaultIconSetter)
                .doOnNext(GovoUrlRewriter)
                .toList() //转list
                .subscribeOn(Schedulers.io()) //切换线程
                .subscribe({ it ->
                    if (it.isNotEmpty()) {
                        // Caching happens before the music item is added, so DataCache holds only
                        // the configured items.
                        DataCache.instance().saveAll(it, true)
                        it.add(EntranceItem.createDefaultMusicItem())
                        MLog.info(TAG, "Load Server Entrance Data Success: %s", it.size)
                        entranceItems.postValue(it)
                    } else {
                        MLog.warn(TAG, "Load Entrance Data is Empty!")
                    }
                }, { error -> MLog.error(TAG, "Load Entrance Data Failed!", error) })
    }

    /**
     * Reads a bundled asset as UTF-8 and joins its lines without separators, then closes the
     * reader.
     */
    private fun readAssetText(fileName: String): String {
        val builder = StringBuilder()
        val br = BufferedReader(InputStreamReader(application.assets.open(fileName), "utf-8"))
        var line: String? = br.readLine()
        while (line != null) {
            builder.append(line)
            line = br.readLine()
        }
        br.close()
        return builder.toString()
    }


    companion object {
        private const val TAG = "VideoEditViewModel"
    }
}
