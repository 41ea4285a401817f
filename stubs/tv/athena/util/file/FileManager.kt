// Stand-in for the tv.athena framework's util: file names, copies and the app's cache folders.
package tv.athena.util.file

import android.content.Context
import java.io.File

object FileManager {
    /** The extension with its dot, lower case (".jpg"), or null when the name has none. */
    @JvmStatic
    fun getExtValue(path: String?): String? {
        val name = path?.substringAfterLast(File.separatorChar) ?: return null
        val dot = name.lastIndexOf('.')
        return if (dot < 0) null else name.substring(dot).lowercase()
    }

    /** The extension with its dot as written, or "" when the name has none. */
    @JvmStatic
    fun getExt(path: String?): String {
        val name = path?.substringAfterLast(File.separatorChar) ?: return ""
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot)
    }

    /** A file of that name in the app's external cache folder (the internal one when there is none). */
    @JvmStatic
    fun getExternalCacheFileName(context: Context, name: String): File =
        File(context.externalCacheDir ?: context.cacheDir, name)

    /** Copies the file, making the target's folders; false when it can't be done. */
    @JvmStatic
    fun copyFile(from: String, to: String): Boolean = try {
        if (File(from).canonicalPath != File(to).canonicalPath) {
            File(to).parentFile?.mkdirs()
            File(from).copyTo(File(to), overwrite = true)
        }
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun getParentDir(path: String): String = File(path).parent ?: ""

    /** Whether the file lies in one of the app's cache folders. */
    @JvmStatic
    fun isTempFile(context: Context, path: String?): Boolean {
        if (path == null) return false
        val file = File(path).absolutePath
        return listOfNotNull(context.cacheDir, context.externalCacheDir).any { file.startsWith(it.absolutePath) }
    }
}
