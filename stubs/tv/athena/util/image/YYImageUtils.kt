// Stand-in for the tv.athena framework's util: image sizes, rotation and re-encoding.
package tv.athena.util.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface
import java.io.File

object YYImageUtils {
    /** The image's width and height (0 by 0 when it is no image). */
    @JvmStatic
    fun getImageSize(path: String?): Rect {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return Rect(0, 0, maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }

    @JvmStatic
    fun isValidImage(path: String?): Boolean = getImageSize(path).let { it.width() > 0 && it.height() > 0 }

    /** The clockwise turn the camera recorded for the image (0, 90, 180 or 270). */
    @JvmStatic
    fun getRotateDegree(path: String?): Int = try {
        when (ExifInterface(path!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        0
    }

    /** Re-encodes the image in place at the quality, turned upright first when rotate is set; false when it can't. */
    @JvmStatic
    fun resizeImage(path: String, rotate: Boolean, format: ImageFormat, quality: Int): Boolean {
        var bitmap = BitmapFactory.decodeFile(path) ?: return false
        val degree = if (rotate) getRotateDegree(path) else 0
        if (degree != 0) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degree.toFloat()) }, true)
        }
        val compress = when (format.type) {
            ImageFormat.Type.PNG -> Bitmap.CompressFormat.PNG
            ImageFormat.Type.JPEG -> Bitmap.CompressFormat.JPEG
            ImageFormat.Type.DEFAULT -> if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        }
        return File(path).outputStream().use { bitmap.compress(compress, quality, it) }
    }
}
