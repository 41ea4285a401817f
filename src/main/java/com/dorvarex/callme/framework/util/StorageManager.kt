/*
 * Holds storage state for the whole process: the app Context, a cache root and a log directory.
 * Setup calls set these once, and later calls read them. setRootDir must run before imageDir or
 * getImageFilePath, and setAppContext before getAppContext. Each of those reads its field with !!
 * and throws otherwise.
 */
package com.dorvarex.callme.framework.util

import android.content.Context
import java.io.File
import tv.athena.klog.api.KLog
import tv.athena.util.FP
import tv.athena.util.file.FileUtils
import tv.athena.util.storage.StorageUtils

/**
 * Kotlin File Manager
 */
object StorageManager {

    @JvmField
    var enabled = false

    /** Whether the app talks to the test servers (set by the service config at start). */
    var isTestEnv = false

    var cacheDir : File? = null
        private set
        get(){
            return field
        }

    /**
     * With cacheDir "/data/x/cache" this gives "/data/x/cache/image/", ending in a separator so a
     * file name can be appended directly.
     */
    fun imageDir(): String {
        return "${cacheDir!!.absolutePath}/image${File.separator}"
    }

    private var logDir : File?= null
        private set
        get() {
            return field
        }

    private var rootPrefix : String = ""

    private var context : Context? = null

    fun setAppContext(context: Context) {
        this.context = context
    }

    fun getAppContext(): Context {
        return context!!
    }

    fun setRootDir(context: Context, dir: String) {
        val root = StorageUtils.getDir(context, dir)
        // If getDir gives null, cacheDir becomes null and later imageDir calls throw.
        if (root != null && !root.exists()) {
            root.mkdirs()
        }
        cacheDir = root

    }

    fun getImageFilePath(name: String): String? {
        if (FP.empty(name)) {
            return name
        }

        var name = name
        // Only the text up to the first separator is dropped, so "a/b/c.jpg" becomes "b/c.jpg" and
        // deeper parts stay. An empty name is returned before cacheDir is read.
        val pos = name.indexOf(File.separatorChar)
        if (pos != -1) {
            name = name.substring(pos + 1)
        }

        var imgPath: String? = null
        imgPath = imageDir()
        // The image directory is created on each call; the file itself is not created.
        FileUtils.makeDirs(imgPath, true)
        imgPath = imgPath + name

        return imgPath
    }

    fun setLogDir(context: Context, dir: String) {
        try {
            // An exception here, including a null dir hitting !!, is caught and logged; a failed
            // mkdirs only logs a warning.
            logDir = StorageUtils.getDir(context, dir)
            if (!logDir!!.exists()) {
                if (!logDir!!.mkdirs()) {
                    KLog.w(
                        "BasicConfig",
                        "Can't create log dir $logDir"
                    )
                    // ignore create failed
                }
            }
        } catch (e: Exception) {
            KLog.e(
                "BasicConfig",
                "Set log dir error",
                e
            )
        }
    }

}
