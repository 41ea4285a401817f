// Stand-in for the tv.athena framework's util: the app's storage folders (external files when mounted, else internal).
package tv.athena.util.storage

import android.content.Context
import java.io.File

object StorageUtils {
    @JvmStatic
    fun getDir(context: Context, dir: String): File = File(context.getExternalFilesDir(null) ?: context.filesDir, dir)
}
