/*
 * Turns an LRC-style lyric file into a LyricInfo in two passes. The first pass reads lines in
 * order: a roll-type line sets the mode, ori:start and ori:end bracket the lyric body, and each
 * non-blank body line becomes a row through the sentence or word parser; a failing line is logged
 * and skipped. The second pass fills in timing: each sentence row ends where the next one begins,
 * each word row gets the gap to the next row, and the overall start and end times are set. An
 * empty path or a missing file yields an empty info of type 0.
 */
package com.yy.bi.videoeditor.lrc

import android.text.TextUtils
import com.yy.bi.videoeditor.VELog
import tv.athena.util.file.FileUtils
import java.io.File
import java.io.FileNotFoundException

/**
 * 歌词解析
 */

object LyricParser {
    private const val LRC_TAG = "LyricParser"
    private val  timeTagRegex = "\\[\\d*:\\d*.\\d*]".toRegex()
    private val  wordTagRegex = "<\\d*,\\d*>".toRegex()

    @Throws(FileNotFoundException::class)
    fun parseLyric(lyricPath: String): LyricInfo {
        if (TextUtils.isEmpty(lyricPath)) {
            VELog.error(LRC_TAG,"parseLyric error lyricPath:" + lyricPath)
            return LyricInfo(0, ArrayList())
        }
        VELog.info(LRC_TAG,"parseLyric $lyricPath")
        val lyricList = arrayListOf<LyricInfo.LyricRow>()
        var isLyricsHasBegin = false
        var rolltype = 0
        if (FileUtils.exists(lyricPath)) {
            File(lyricPath).forEachLine {
                when {
                    // The roll-type line must come before the body; while rolltype is still 0,
                    // body lines match neither branch and are dropped. A malformed roll-type line
                    // throws here, outside the try, so the exception leaves parseLyric.
                    it.contains("roll-type") -> rolltype = parseRollType(it)//歌词类型
                    it.contains("ori:start") -> isLyricsHasBegin = true
                    it.contains("ori:end") -> isLyricsHasBegin = false
                    isLyricsHasBegin && it.isNotBlank() -> {
                        try {
                            if (rolltype == LyricInfo.TYPE_SKVERY_SENTENCE) {
                                lyricList.add(parseLyricLine(it))
                            } else if (rolltype == LyricInfo.TYPE_SKVERY_WORD) {
                                lyricList.add(parseLyricWords(it))
                            }
                        } catch (e: Exception) {
                            VELog.error(LRC_TAG,"lyricPath ",e)
                        }
                    }
                }
            }
            //标志位,当前解析的是第几个歌词
            var index = 0
            val lyricInfo = LyricInfo(rolltype, lyricList)
            var lastEnd = 0L
            if (rolltype == LyricInfo.TYPE_SKVERY_SENTENCE) {
                //逐句歌词:每句的结束时间为下一句的开始时间
                lyricList.forEach {
                    // index is incremented here, so below it already points at the following row.
                    if (index++ == 0) { //解析第一行的时候,存入总的开始时间
                        lyricInfo.startTime = it.start.toInt()
                    }
                    // The last row keeps the end of 0 that parseLyricLine gave it.
                    if (index < lyricList.size) {
                        it.end = lyricList[index].start               //逐句的时候结束事件等于下一句的起始时间
                    }

                }
            } else if (rolltype == LyricInfo.TYPE_SKVERY_WORD) {
                //逐字需要计算出歌词开始到结束的时间差,间隔时间
                lyricList.forEach {
                    if (index++ == 0) { //解析第一行的时候,存入总的开始时间
                        lyricInfo.startTime = it.start.toInt()
                    }
                    if (index < lyricList.size) {
                        // For example, a row ending at 5000 ms followed by one starting at 5800 ms
                        // gets a middle of 800.
                        it.middle = (lyricList[index].start.minus(it.end)).toInt()  //相邻俩句的时间差,为行间空隙时间
                    }
                    VELog.debug(LRC_TAG,"${index - 1} $it")
                }
                lyricList.lastOrNull()?.let { lastEnd = it.end }  //最后一句的结束时间
            }
            // Set after the rows are filled, because for sentence lyrics the setter writes this
            // value into the last row.
            lyricInfo.endTime = lastEnd.toInt()
            return lyricInfo
        }
        return LyricInfo(0, ArrayList())
    }

    /**
     * 解析每句歌词
     * @param text 带有时间辍的每句歌词
     * @return 该句歌词的信息,开始时间为毫秒
     */
    private fun parseLyricLine(text: String): LyricInfo.LyricRow {
        val timeTag = timeTagRegex.findAll(text).first().value
        val timestamp = parseTimestamp(timeTag)
        var content = timeTagRegex.split(text).first()
        VELog.debug(LRC_TAG,"parseLyricLine $timestamp, $content")
        return LyricInfo.LyricRow(timestamp, 0, content)
    }

    /**
     * 解析每个字体歌词
     */
    private fun parseLyricWords(text: String): LyricInfo.LyricRow {
        val timeTag = timeTagRegex.findAll(text).first().value
        val timestamp = parseTimestamp(timeTag)
        //去掉时间辍后的内容,包含<>标签和文字
        val content = timeTagRegex.split(text).first()
        val lyricRow = LyricInfo.LyricRow(timestamp, 0, "")
        // Each tag is <offset,duration> relative to the row start, and the word text runs from
        // after the tag's '>' up to the next tag or the end of content. With content
        // <0,300>he<300,200>llo and a row start of 1000, the first word is he from 1000 to 1300,
        // and the second is llo from 1300 to 1500, which also becomes the row end.
        wordTagRegex.findAll(content).forEach {
            var lyricWord = it.value
            val words = parseWordTag(lyricWord)
            val start = timestamp + words[0]
            val end = start + words[1]
            val endIndex =
                (if (it.next() != null) it.next()!!.range.first else content.length) - 1 //截取相应位置的字符串
            lyricWord = content.substring(it.range.last + 1..endIndex)
            lyricRow.lyric += lyricWord
            lyricRow.lyricWords.add(LyricInfo.LyricWord(start, end, lyricWord))
            // Only the last tag sets the row end; a line without tags keeps an end of 0 and empty
            // text.
            if (it.next() == null) {
                lyricRow.end = end
            }
        }
        VELog.debug(LRC_TAG,"parseLyricWord $lyricRow")
        return lyricRow
    }

    /**
     * 解析roll-type后的数字。一般是几个状态
     * * 1:逐句歌词
     * * 2:逐字歌词
     * @param rollTypeString roll-type所在行
     */
    private fun parseRollType(rollTypeString: String): Int {
        // For [roll-type:2], the brackets are removed, the split gives roll-type and 2, and 2 is
        // returned; a line without a colon or a number throws.
        return Integer.parseInt(rollTypeString.replace("[", "").replace("]", "").split(":")[1])
    }

    /**
     * 将每句歌词的时间辍转为毫秒 作为开始/结束时间
     */
    private fun parseTimestamp(timestamp: String): Long {
        val strings = timestamp.replace("[", "").replace("]", "").split(":")
        if (strings.size != 2) {
            return 0
        }
        val min = Integer.parseInt(strings[0])
        val seconds = strings[1].split(".")
        var second = 0
        var hundred = 0
        // For [01:23.45], min is 1, seconds 23 and hundredths 45, giving 60000 + 23000 + 450 =
        // 83450 ms; without a dot part, only the minutes count.
        if (seconds.size == 2) {
            second = Integer.parseInt(seconds[0])
            hundred = Integer.parseInt(seconds[1])
        }
        return (min * 60 * 1000 + second * 1000 + hundred * 10).toLong()
    }

    /**
     * 解析<>标签内以逗号分隔的两个数字
     */
    private fun parseWordTag(wordTag: String): Array<Int> {
        val strings = wordTag.replace("<", "").replace(">", "").split(",")
        // For <300,200>, this returns an offset of 300 and a duration of 200.
        return arrayOf(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]))
    }

}
