package com.bi.utils

import java.io.File

/** Array helpers for lists of frame files. */
object FileArrayUtil {

    /**
     * Stretches [files] to [count] entries by repeating frames in order (for example 2 files to 4
     * gives a, a, b, b). A list that already holds [count] or more, or holds none, comes back as it is.
     */
    @JvmStatic
    fun interpolateFiles(files: Array<File>, count: Int): Array<File> {
        if (files.isEmpty() || files.size >= count) {
            return files
        }
        return Array(count) { files[it * files.size / count] }
    }

    /**
     * Thins [files] down to [count] entries spread evenly over them, in order (for example 6 files
     * to 3 gives the 1st, 3rd and 5th). A list of [count] or fewer, or a count under 1, comes back as it is.
     */
    @JvmStatic
    fun sample(files: Array<File>, count: Int): Array<File> {
        if (count < 1 || files.size <= count) {
            return files
        }
        return Array(count) { files[it * files.size / count] }
    }
}
