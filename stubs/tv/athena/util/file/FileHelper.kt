// Stand-in for the tv.athena framework's util: file removal.
package tv.athena.util.file

import java.io.File

object FileHelper {
    /** Deletes the file at path; true when it is gone. */
    @JvmStatic
    fun deleteFile(path: String?): Boolean = path == null || !File(path).exists() || File(path).delete()
}
