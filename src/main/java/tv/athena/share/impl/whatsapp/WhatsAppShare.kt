/*
 * Shares to WhatsApp by starting an intent built by PackageUtils.sendIntent for the media type. It
 * then turns the activity result for the same request code into success, cancel or error on the
 * listener. share stores the product, request code and listener before any check. A missing
 * WhatsApp or missing media fails at once without starting anything.
 */
package tv.athena.share.impl.whatsapp

import android.app.Activity
import android.content.Intent

import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.share.impl.PackageUtils
import tv.athena.share.impl.ShareHandler

/**
 * WhatsApp 分享处理
 */
internal class WhatsAppShare : ShareHandler() {

    private lateinit var tag: String
    private lateinit var product: ShareProduct
    private var requestCode: Int = 0

    private var listener: IShareListener? = null

    override fun getProduct(): ShareProduct {
        return product
    }

    /** Hands the text, link or photos to the WhatsApp app (an ACTION_SEND it answers with a result). */
    override fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, requestCode: Int, listener: IShareListener) {
        this.tag = "WhatsAppShare"
        this.product = product
        this.requestCode = requestCode
        this.listener = listener
        if (!PackageUtils.isPackageInstalled(PACKAGE)) {
            listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "whatsapp has not install."))
            return
        }
        // Link and mix text joins the description or text and the URL with a space and is trimmed,
        // so a blank description leaves just the URL; text shares send no images, and photo shares
        // send every photo.
        val intent = when (val media = content.media) {
            is ShareLinkContent -> PackageUtils.sendIntent(PACKAGE, "${content.descprition} ${media.contentUrl}".trim(), emptyList())
            is ShareTextContent -> PackageUtils.sendIntent(PACKAGE, media.content, emptyList())
            is SharePhotoContent -> PackageUtils.sendIntent(PACKAGE, content.descprition, media.photos)
            is ShareMixContent -> PackageUtils.sendIntent(PACKAGE, "${media.text} ${media.contentUrl}".trim(), listOf(media.image))
            // Null media yields no intent, which is then reported as failure 300003.
            null -> null
        }
        if (intent == null) {
            listener.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300003, "nothing to share."))
            return
        }
        // The result comes back through handleActivityResult under this same requestCode.
        activity.startActivityForResult(intent, requestCode)
    }

    override fun handleActivityResult(requestCode: Int, respCode: Int, data: Intent): Boolean {
        // Only results for the stored request code are consumed; others return false untouched.
        if (this.requestCode == requestCode) {
            when (respCode) {
                Activity.RESULT_OK -> {
                    listener?.onShareSuccess(product)
                }
                Activity.RESULT_CANCELED -> {
                    listener?.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300005, "User cancel share"))
                }
                else -> {
                    listener?.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300012, "User share error"))
                }
            }
            KLog.info(tag, "handleActivityResult resultCode $respCode, data: $data")
            return true
        }
        return false
    }

    /**
     * Only the listener is cleared, so a result arriving after release is still consumed and
     * logged but reported to no one.
     */
    override fun release() {
        listener = null
    }

    companion object {
        private const val PACKAGE = "com.whatsapp"
    }
}
