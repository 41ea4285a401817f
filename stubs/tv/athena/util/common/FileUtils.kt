// Stand-in for the tv.athena framework's file utilities: only the members the code calls.
package tv.athena.util.common

import java.io.File

object FileUtils {
    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    @JvmStatic
    fun deleteFile(file: File?): Boolean = file == null || !file.exists() || file.deleteRecursively()
}
