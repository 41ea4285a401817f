/*
 * Accepts any file name ending in .jpg, ignoring the directory.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import java.io.File
import java.io.FilenameFilter

internal object SnapshotFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return name.endsWith(".jpg")
    }
}
