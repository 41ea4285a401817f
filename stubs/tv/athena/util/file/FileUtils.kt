// Stand-in for the tv.athena framework's util: file helpers.
package tv.athena.util.file

import java.io.File

object FileUtils {
    /** Makes the folders of path; with isDir false the last segment is a file name and is left out. */
    @JvmStatic
    fun makeDirs(path: String, isDir: Boolean): Boolean {
        val dir = if (isDir) File(path) else File(path).parentFile ?: return false
        return dir.isDirectory || dir.mkdirs()
    }

    /** Whether a file or folder is at path. */
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()
}
