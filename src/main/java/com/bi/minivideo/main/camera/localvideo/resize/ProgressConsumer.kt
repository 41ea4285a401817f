/*
 * Rx consumer that passes each emitted integer to the optional video listener as progress, with
 * the clip count as the total. For example, 2 with three clips reports 2 of 3.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo
import io.reactivex.functions.Consumer

internal class ProgressConsumer(
        private val task: ResizeVideoTask,
        private val listener: ResizeVideoTask.IResizeVideoListener?,
        private val clips: List<MultiClipVideoInfo>
) : Consumer<Int> {

    override fun accept(t: Int) {
        notifyProgress(t)
    }

    private fun notifyProgress(integer: Int) {
        listener?.resizeProcess(integer, clips.size)
    }
}
