package com.dorvarex.callme.framework.util

import java.io.File
import java.util.zip.ZipFile

/**
 * Unpacks zip files.
 */
object ZipUtils {
    /**
     * Unpacks zipPath into dir and answers how many files it wrote (0 when the zip can't be read, or an entry
     * would land outside dir).
     */
    @JvmStatic
    fun unzip(zipPath: String, dir: String): Int {
        val root = File(dir).canonicalFile
        var count = 0
        try {
            ZipFile(zipPath).use { zip ->
                for (entry in zip.entries()) {
                    val out = File(root, entry.name).canonicalFile
                    if (!out.path.startsWith(root.path + File.separator)) return 0
                    if (entry.isDirectory) {
                        out.mkdirs()
                        continue
                    }
                    out.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
                    count++
                }
            }
        } catch (e: java.io.IOException) {
            return 0
        }
        return count
    }
}
