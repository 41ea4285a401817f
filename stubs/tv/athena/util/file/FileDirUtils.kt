// Stand-in for the tv.athena framework's util: an app's own folder on the device (in its external files folder,
// or its private files folder when there is no external storage), made on first use.
package tv.athena.util.file

import android.content.Context
import java.io.File

object FileDirUtils {
    @JvmStatic
    fun getAppDir(context: Context, name: String): File =
        File(context.getExternalFilesDir(null) ?: context.filesDir, name).apply { mkdirs() }
}
