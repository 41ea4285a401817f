/*
 * Hands images to the installed Instagram app by starting it for a result with the request code it
 * was given. handleActivityResult claims only results that carry that same code, and it logs them.
 * No outcome, not even a skipped share, is passed to the listener.
 */
package tv.athena.share.impl.instagram

import android.content.Intent
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.impl.PackageUtils
import tv.athena.share.impl.ShareHandler

class InstagramShare : ShareHandler() {
    private lateinit var product: ShareProduct
    private lateinit var tag: String
    /**
     * Stays 0 until share() runs. After that it holds the coordinator's code, which later results
     * are matched against.
     */
    private var requestCode: Int = 0

    override fun getProduct(): ShareProduct {
        return product
    }

    /**
     * Hands the photos (or a mix's image) to the Instagram app, which takes no text or link alone. The app answers
     * with a result, which is only logged.
     */
    override fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, requestCode: Int, listener: IShareListener) {
        this.tag = "InstagramShare"
        this.product = product
        this.requestCode = requestCode
        // A mix contributes its one image, giving a one-element list, and photo content passes all
        // its photos. Any other media gives an empty list.
        val images = when (val media = content.media) {
            is SharePhotoContent -> media.photos
            is ShareMixContent -> listOf(media.image)
            else -> emptyList()
        }
        if (images.isEmpty() || !PackageUtils.isPackageInstalled(PACKAGE)) {
            KLog.info(tag, "instagram shares photos through its app: nothing shared")
            return
        }
        activity.startActivityForResult(PackageUtils.sendIntent(PACKAGE, content.descprition, images), requestCode)
    }

    /**
     * Claiming only the matching code leaves other results to other receivers.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return if (this.requestCode == requestCode) {
            KLog.info(tag, "handleActivityResult resultCode $resultCode, data: $data")
            true
        } else false
    }

    override fun release() {
    }

    companion object {
        private const val PACKAGE = "com.instagram.android"
    }
}
