/*
 * Holds parsed lyrics: a type code that chooses sentence-level or word-level highlighting, plus
 * the ordered list of rows, each of which may carry per-word timings. The overall start and end
 * times live on the info object. On a sentence-type instance, setting the end time also writes it
 * into the last row's end, so it must be set after the row list is filled. Equality in all three
 * classes compares only timing and text, not display state.
 */
package com.yy.bi.videoeditor.lrc

/**歌词信息类
 * @param type 歌词类型。注意区分歌词的类型决定逐字还是逐句高亮
 * @param lyricList lyricRow的数组。里面包含每一句歌词的具体和信息
 */
class LyricInfo(@Type val type: Int, val lyricList: ArrayList<LyricRow>) {

    //歌词的总开始和结束时间
    var startTime: Int = 0
    //逐句歌词设置结束时间时,同时写入最后一句的结束时间
    var endTime: Int = 0
        set(value) {
            field = value
            // For sentence lyrics, setting the overall end time also overwrites the last row's
            // end; rows of word lyrics are left unchanged.
            if (type == LyricInfo.TYPE_SKVERY_SENTENCE && lyricList.isNotEmpty()) {
                lyricList.last().end = value.toLong()
            }
        }

    /**
     * These are the values for type; the parser adds rows only when the roll-type header gives one
     * of these two.
     */
    companion object {
        const val TYPE_SKVERY_SENTENCE = 1 // 逐句歌词内容

        const val TYPE_SKVERY_WORD = 2 // 逐字歌词内容
    }

    /**
     * The annotation has source retention only, so nothing checks the type argument at runtime and
     * any Int is accepted.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    /**歌词中的每一句的所有信息
     * @param start 歌词的开始时间
     * @param end 歌词的结束时间
     * @param lyric 歌词语
     * @param  middle 中间间隔时间
     * @param  shownMiddle 是否已经展示过间隔
     * @param  offset 偏移量
     * @param  lyricWords 歌词的单个字的信息
     */
    class LyricRow(val start: Long, var end: Long, var lyric: String) {
        var middle: Int = 0
        var shownMiddle = false
        /**
         * Starts at -1, and the parser never changes it.
         */
        var offset: Float = -1f
        val lyricWords = ArrayList<LyricWord>()

        override fun toString(): String {
            return "LyricRow(start=$start, end=$end, lyric='$lyric', middle=$middle" +
                ", shownMiddle=$shownMiddle, offset=$offset, lyricWord=$lyricWords)"
        }

        /**
         * Ignores middle, shownMiddle, offset and lyricWords, so two rows with the same timing and
         * text are equal even if their word lists differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return (other as? LyricRow)?.let {
                this.start == it.start &&
                        this.end == it.end &&
                        this.lyric == it.lyric
            } ?: false
        }

        override fun hashCode(): Int = start.hashCode().times(31).plus(end.hashCode()).times(31).plus(lyric.hashCode())
    }

    /**
     * 歌词单个字的信息
     */
    class LyricWord(private val start: Long, private val end: Long, private val word: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return (other as? LyricWord)?.let {
                this.start == it.start &&
                        this.end == it.end &&
                        this.word == it.word
            } ?: false
        }

        override fun hashCode(): Int = start.hashCode().times(31).plus(end.hashCode()).times(31).plus(word.hashCode())
        override fun toString(): String {
            return "LyricWord(start=$start, end=$end, word=$word)"
        }
    }

    override fun toString(): String {
        return "LyricInfo(type=$type, lyricList=$lyricList)"
    }

    /**
     * startTime and endTime are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other as? LyricInfo)?.let {
            this.type == it.type && this.lyricList == it.lyricList
        } ?: false
    }

    override fun hashCode(): Int = type.times(31) + lyricList.hashCode()
}
