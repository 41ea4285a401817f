package com.dralavo.davinci.util

import android.content.Context
import com.dralavo.davinci.editor.DavinciServices
import java.io.File

/**
 * Files the editor writes, under DavinciOption.cacheDir, or the app's cache folder when none is set.
 */
object CachePaths {

    private fun dir(context: Context, name: String): File {
        val root = DavinciServices.getOption()?.cacheDir?.let { File(it) } ?: File(context.cacheDir, "davinci")
        return File(root, name).apply { mkdirs() }
    }

    /** A new file for an exported picture. */
    @JvmStatic
    fun getExportPath(context: Context): String =
        File(dir(context, "export"), "davinci_${System.currentTimeMillis()}.png").absolutePath

    /** A new file for a cut-out (segment) picture. */
    @JvmStatic
    fun segmentResultPath(context: Context): String =
        File(dir(context, "segment"), "segment_${System.currentTimeMillis()}.png").absolutePath
}
