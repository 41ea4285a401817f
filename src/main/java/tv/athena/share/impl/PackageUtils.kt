package tv.athena.share.impl

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import tv.athena.util.RuntimeInfo

/** Whether a platform's app is on the device, and a shared image read at a bounded size. */
internal object PackageUtils {
    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean = try {
        RuntimeInfo.getAppContext().packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The image, scaled down by powers of two until neither side is over maxSize; null when it can't be read. */
    @JvmStatic
    fun loadBitmap(uri: Uri, maxSize: Int): Bitmap? {
        val resolver = RuntimeInfo.getAppContext().contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        (resolver.openInputStream(uri) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (bounds.outWidth / sample > maxSize || bounds.outHeight / sample > maxSize) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /** An ACTION_SEND to the app: text (and a link), or one image with the text, or several images. */
    @JvmStatic
    fun sendIntent(packageName: String, text: String?, images: List<Uri>): Intent {
        val intent = Intent(if (images.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND)
        intent.setPackage(packageName)
        if (!text.isNullOrEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        when {
            images.isEmpty() -> intent.type = "text/plain"
            images.size == 1 -> intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, images[0])
            else -> intent.setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(images))
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }
}
