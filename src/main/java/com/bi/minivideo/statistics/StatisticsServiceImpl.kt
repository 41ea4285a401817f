/*
 * Registered through ServiceRegister as the IStatisticsService implementation, it writes music
 * details into RecordStatisticReporter.StatisticParams and forwards usage reports to MusicReport.
 * collectMusicInfo stores the code from MusicReport.sourceToCode as musicType. It then files the
 * id and source code only in the type-2, type-1 or other slots, and leaves the other slots with
 * whatever they held before.
 */
package com.bi.minivideo.statistics

import com.bi.baseapi.statistics.IStatisticsService
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter
import com.bi.minivideo.main.music.MusicReport
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IStatisticsService::class)
class StatisticsServiceImpl: IStatisticsService {
    override fun collectMusicInfo(fromPath: String, musicId: Long) {
        RecordStatisticReporter.StatisticParams.musicType = MusicReport.sourceToCode(fromPath)
        // For example, a path that maps to "1" fills musicIdType1 and musicSourceType1. Codes
        // other than "1" and "2" fall through to the Other slots.
        if (RecordStatisticReporter.StatisticParams.musicType == "2") {
            RecordStatisticReporter.StatisticParams.musicIdType2 = musicId.toString()
            RecordStatisticReporter.StatisticParams.musicSourceType2 = MusicReport.sourceToCode(fromPath)
        } else if (RecordStatisticReporter.StatisticParams.musicType == "1") {
            RecordStatisticReporter.StatisticParams.musicIdType1 = musicId.toString()
            RecordStatisticReporter.StatisticParams.musicSourceType1 = MusicReport.sourceToCode(fromPath)
        } else {
            RecordStatisticReporter.StatisticParams.musicIdOther = musicId.toString()
            RecordStatisticReporter.StatisticParams.musicSourceOther = MusicReport.sourceToCode(fromPath)
        }
    }

    /**
     * Sends the id to MusicReport as its decimal string.
     */
    override fun reportUserMusic(musicId: Long) {
        MusicReport.reportMusicRecord(musicId.toString())
    }
}
