// Stand-in for the tv.athena framework's util: file helpers.
package tv.athena.util.file

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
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

    /** The file behind a picked item: a file address's path, or a media item's data column; null when unknown. */
    @JvmStatic
    fun getFilePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
