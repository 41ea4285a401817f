package com.dorvarex.callme.framework.util

import java.io.File

/**
 * Files of unpacked effect packs: whether one is there, a mark that a folder was written out whole, and tidying a
 * freshly unpacked folder.
 */
object FileUtils {
    private const val READY_MARK = ".ready"

    @JvmStatic
    fun exists(path: String?): Boolean = path != null && File(path).exists()

    /** Whether markFileReady was called for the folder (so it was written out whole). */
    @JvmStatic
    fun isFileReady(path: String?): Boolean = path != null && File(path, READY_MARK).exists()

    @JvmStatic
    fun markFileReady(path: String?) {
        if (path != null) File(path).apply { mkdirs() }.resolve(READY_MARK).createNewFile()
    }

    /**
     * A zip that held one top folder unpacks to dir/top/...: its content is moved up into dir, so the pack's
     * files stand right in the folder that was asked for.
     */
    @JvmStatic
    fun processDir(path: String?) {
        val dir = File(path ?: return)
        val top = dir.listFiles()?.singleOrNull() ?: return
        if (!top.isDirectory) return
        top.listFiles()?.forEach { it.renameTo(File(dir, it.name)) }
        if (top.list()?.isEmpty() == true) top.delete()
    }
}
