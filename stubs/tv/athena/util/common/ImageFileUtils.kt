// Stand-in for the tv.athena framework's picture file helpers: only the members the code calls.
package tv.athena.util.common

import android.graphics.BitmapFactory

object ImageFileUtils {
    /** Whether the file at path decodes as a picture. */
    @JvmStatic
    fun isImage(path: String?): Boolean {
        if (path == null) return false
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return options.outWidth > 0 && options.outHeight > 0
    }
}
