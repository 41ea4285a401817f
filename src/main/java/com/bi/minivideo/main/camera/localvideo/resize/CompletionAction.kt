/*
 * Rx completion action that hands the collected output paths to the optional video listener's
 * resizeEnd.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import io.reactivex.functions.Action

internal class CompletionAction(
    private val listener: ResizeVideoTask.IResizeVideoListener?,
    private val outputPaths: ArrayList<String>
) : Action {

    override fun run() {
        listener?.resizeEnd(outputPaths)
    }
}
