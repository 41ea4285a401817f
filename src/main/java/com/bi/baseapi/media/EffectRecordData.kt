/*
 * Serializable holder for a multi-segment recording session. It keeps per-segment lists of clip
 * paths, first frames and durations, plus the current segment index, the recording state and a
 * slot for re-recording.
 */
package com.bi.baseapi.media

import java.io.Serializable
import java.util.ArrayList

class EffectRecordData: Serializable{
    companion object {
        /**
         * The value -1 is never a list index, so it marks that no segment is being replaced.
         */
        const val IDLE_INDEX = -1
    }

    /**
     * 记录下视频片段
     */
    var videoList: ArrayList<String>? = null

    /**
     * 记录下视频片段的第一帧
     */
    var firstFrameList: ArrayList<String>? = null

    /**
     * 记录下视频片段
     */
    var shadowList: ArrayList<String>? = null

    /**
     * 每个片段时长
     */
    var durationList: FloatArray? = null

    /**
     * 当前录制到的片段的index
     */
    var index = 0

    /**
     * 当前录制状态
     */
    var state = 0

    /**
     * 用于重新录制时,替换片段
     */
    var replaceIndex = IDLE_INDEX
}
