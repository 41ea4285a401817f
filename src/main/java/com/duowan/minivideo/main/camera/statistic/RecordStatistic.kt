package com.duowan.minivideo.main.camera.statistic

import com.bi.minivideo.opt.RecordPrivate
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.login.AccountHelper

/**
 * The statistics of one recorded video as it is saved: what the record screen and the publish
 * page gathered in [info] (music, length, size, break points), sent with the video's topic tag
 * and whether an effect was used.
 */
object RecordStatistic {
    private const val EVENT_RECORD = "RecordVideo"

    class Info {
        var musicId: String = ""
        var captureDuration: Long = 0
        var videoWidth: String = ""
        var videoHeight: String = ""
        var breakPointCount: String = ""
    }

    @JvmField
    val info = Info()

    @JvmStatic
    fun report(record: RecordPrivate?, hashTag: String, musicId: String, useEffect: Int) {
        val properties = mapOf("musicId" to musicId, "hashTag" to hashTag,
                "duration" to info.captureDuration.toString(), "width" to info.videoWidth,
                "height" to info.videoHeight, "breakPoints" to info.breakPointCount,
                "useEffect" to useEffect.toString(), "material" to (record?.materialId ?: ""))
        HiidoReporter.getInstance().reportEventWithProperties(AccountHelper.getUid(), EVENT_RECORD, "save", properties)
    }
}
