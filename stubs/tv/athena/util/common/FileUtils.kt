// Stand-in for the tv.athena framework's file utilities: only the members the code calls.
package tv.athena.util.common

import java.io.File

object FileUtils {
    @JvmStatic
    fun isFileExists(path: String?): Boolean = path != null && File(path).exists()

    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    @JvmStatic
    fun deleteFile(file: File?): Boolean = file == null || !file.exists() || file.deleteRecursively()

    @JvmStatic
    fun deleteFile(path: String?): Boolean = path == null || deleteFile(File(path))

    /** Deletes a folder with all it holds. */
    @JvmStatic
    fun deleteDir(path: String?): Boolean = deleteFile(path)

    /** Moves the file at src to dst, replacing it; false when src is missing or the move fails. */
    @JvmStatic
    fun moveFile(src: String?, dst: String?): Boolean {
        if (src == null || dst == null || !File(src).exists()) return false
        File(dst).delete()
        return File(src).renameTo(File(dst)) || (copyFile(src, dst) && File(src).delete())
    }

    /** Copies the file at src to dst (folders made as needed); false when src is missing or the copy fails. */
    @JvmStatic
    fun copyFile(src: String?, dst: String?): Boolean {
        if (src == null || dst == null || !File(src).isFile) return false
        return try {
            File(src).copyTo(File(dst), overwrite = true)
            true
        } catch (e: java.io.IOException) {
            false
        }
    }
}
