package com.bi.minivideo.statistics

import com.bi.baseapi.statistics.IStatisticsService
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter
import com.bi.minivideo.main.music.MusicReport
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IStatisticsService::class)
class StatisticsServiceImpl: IStatisticsService {
    /**
     * The id and source code go into the slot matching the code: "2", "1", or any other value.
     */
    override fun collectMusicInfo(fromPath: String, musicId: Long) {
        RecordStatisticReporter.recordInfo.musicType = MusicReport.sourceToCode(fromPath)
        if (RecordStatisticReporter.recordInfo.musicType == "2") {
            RecordStatisticReporter.recordInfo.musicIdType2 = musicId.toString()
            RecordStatisticReporter.recordInfo.musicSourceType2 = MusicReport.sourceToCode(fromPath)
        } else if (RecordStatisticReporter.recordInfo.musicType == "1") {
            RecordStatisticReporter.recordInfo.musicIdType1 = musicId.toString()
            RecordStatisticReporter.recordInfo.musicSourceType1 = MusicReport.sourceToCode(fromPath)
        } else {
            RecordStatisticReporter.recordInfo.musicIdOther = musicId.toString()
            RecordStatisticReporter.recordInfo.musicSourceOther = MusicReport.sourceToCode(fromPath)
        }
    }

    /**
     * The id is passed on as its decimal string.
     */
    override fun reportUserMusic(musicId: Long) {
        MusicReport.reportMusicRecord(musicId.toString())
    }
}
