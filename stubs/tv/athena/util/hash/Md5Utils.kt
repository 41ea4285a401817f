// Stand-in for the tv.athena framework's util: a file's MD5 digest, as lower-case hex ("" when it can't be read).
package tv.athena.util.hash

import java.io.File
import tv.athena.util.file.FileUtil

object Md5Utils {
    @JvmStatic
    fun getFileMd5(file: File): String = FileUtil.getFileHash(file.path) ?: ""
}
