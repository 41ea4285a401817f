// Stand-in for the tv.athena framework's image helpers (tv.athena.util.common.ImageUtils).
package tv.athena.util.common

import android.graphics.BitmapFactory

object ImageUtils {
    /** The picture's width and height, read from its header; 0, 0 when it can't be read. */
    @JvmStatic
    fun getImageSize(path: String?): IntArray {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }
}
