// Stand-in for the tv.athena framework's util: a file's content hash.
package tv.athena.util.file

import java.io.File
import java.security.MessageDigest

object FileUtil {
    /** The MD5 of the file's bytes in hex, or null when it can't be read. */
    @JvmStatic
    fun getFileHash(path: String?): String? = try {
        val digest = MessageDigest.getInstance("MD5")
        File(path!!).inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }
}
