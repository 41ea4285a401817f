/*
 * Shares media to VK through the VK SDK's share dialog, which opens only after a VK session is
 * available. share stores the product, listener, activity and content, sets loginPending, and
 * wakes the session with a VkLoginCallback. That callback, or VkThirdPartyListener after a
 * ThirdPartyManager login, calls startShare, which builds the dialog from the media type and shows
 * it. VkShareDialogListener and VkThirdPartyListener read the share listener back through the
 * companion accessors to report the outcome.
 */
package tv.athena.share.impl.vk

import android.content.Intent

import com.vk.sdk.VKSdk
import com.vk.sdk.api.model.VKApiPhoto
import com.vk.sdk.api.model.VKPhotoArray
import com.vk.sdk.api.photo.VKImageParameters
import com.vk.sdk.api.photo.VKUploadImage
import com.vk.sdk.dialogs.VKShareDialogBuilder

import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.share.impl.PackageUtils
import tv.athena.share.impl.ShareHandler

/**
 * VK 平台分享的内部处理类
 */
internal class VkShare : ShareHandler() {
    private lateinit var product: ShareProduct
    private var shareListener: IShareListener? = null // 回调
    private var activity: AeFragmentActivity? = null
    private var content: ShareMediaContent? = null
    private var shareDialogListener: VkShareDialogListener? = null
    /**
     * This is created once per VkShare, so every login fallback registers the same listener
     * instance.
     */
    private var thirdPartyListener: VkThirdPartyListener = VkThirdPartyListener(this)
    /**
     * share sets this to true, and VkLoginCallback clears it after opening the dialog or handing
     * off to login; while it is false, later wake-up callbacks are ignored.
     */
    private var loginPending = false // 是否正在登录中。

    /**
     * These accessors let the callback classes in this package reach VkShare's private state.
     */
    companion object {

        internal fun setLoginPending(vkShare: VkShare, pending: Boolean) {
            vkShare.loginPending = pending
        }

        internal fun isLoginPending(vkShare: VkShare) = vkShare.loginPending

        internal fun startShare(vkShare: VkShare) = vkShare.run { showShareDialog() }

        internal fun getShareListener(vkShare: VkShare) = vkShare.shareListener

        internal fun getThirdPartyListener(vkShare: VkShare) = vkShare.thirdPartyListener
    }

    /**
     * product is lateinit and only set by share, so calling this before share throws.
     */
    override fun getProduct(): ShareProduct {
        return product
    }

    /**
     * Wakes the VK session first (it also gives the VK SDK the app's context); VkLoginCallback then opens VK's share
     * dialog, or signs in to VK.
     */
    override fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, requestCode: Int, listener: IShareListener) {
        this.product = product
        this.shareListener = listener
        this.activity = activity
        this.content = content
        // A new dialog listener is made per share call; it looks up the share listener at callback
        // time, so after release no result is reported.
        shareDialogListener = VkShareDialogListener(this)
        loginPending = true
        VKSdk.wakeUpSession(activity, VkLoginCallback(this, activity))
    }

    /**
     * 显示 vksdk 的分享弹框。
     */
    private fun showShareDialog() {
        // The activity is copied to a local so the null check holds; if release has cleared it, no
        // dialog is shown and nothing is reported.
        val ac = activity
        if (ac != null) {
            val vkShareDialogBuilder = VKShareDialogBuilder()
                .setShareDialogListener(shareDialogListener)
            buildShareDialog(vkShareDialogBuilder, content!!).show(ac.fragmentManager, "VKShare")
        }
    }

    /**
     *  配置分享信息。
     */
    private fun buildShareDialog(vkShareDialogBuilder: VKShareDialogBuilder, content: ShareMediaContent): VKShareDialogBuilder {
        // Each media type maps to its own builder calls; null or unrecognised media returns the
        // builder unchanged, so the dialog opens with nothing set.
        return when (val media = content.media) {
            is ShareLinkContent -> vkShareDialogBuilder
                .setAttachmentLink(content.title, media.contentUrl.toString())
                .setText(content.descprition)
            is ShareTextContent -> vkShareDialogBuilder
                .setText(media.content)
            is SharePhotoContent -> {
                // Only the first photo is attached, and an empty photo list leaves the builder
                // without text or attachments.
                if (media.photos.isNotEmpty()) {
                    try {
                        val vkPhotoArray = VKPhotoArray()
                        // The photo id is the prefix plus the current time in milliseconds plus a
                        // trailing 0; for example, a time of 123 gives ARCH_SHARE_VK_1230.
                        vkPhotoArray.add(VKApiPhoto("ARCH_SHARE_VK_" + System.currentTimeMillis() + "0"))
                        val shareMedia = media.photos[0]
                        // A null bitmap skips the image attachment, but the text and uploaded
                        // photo array are still set.
                        val vkUploadImage = PackageUtils.loadBitmap(shareMedia, 1000)
                        if (vkUploadImage != null) {
                            vkShareDialogBuilder.setAttachmentImages(arrayOf(VKUploadImage(vkUploadImage, VKImageParameters.pngImage())))
                        }
                        vkShareDialogBuilder.setText(content.descprition).setUploadedPhotos(vkPhotoArray)
                    } catch (e: Exception) {
                        // Any exception while building the photo attachment falls back to a
                        // text-only post with the description.
                        vkShareDialogBuilder.setText(content.descprition)
                    }
                } else {
                    vkShareDialogBuilder
                }
            }
            is ShareMixContent -> {
                try {
                    val vkPhotoArray = VKPhotoArray()
                    vkPhotoArray.add(VKApiPhoto("ARCH_SHARE_VK_" + System.currentTimeMillis() + "0"))
                    val vkUploadImage = PackageUtils.loadBitmap(media.image, 1000)
                    if (vkUploadImage != null) {
                        vkShareDialogBuilder.setAttachmentImages(arrayOf(VKUploadImage(vkUploadImage, VKImageParameters.pngImage())))
                    }
                    vkShareDialogBuilder
                        .setText(media.text)
                        .setAttachmentLink(content.title, media.contentUrl.toString())
                        .setUploadedPhotos(vkPhotoArray)
                } catch (e: Exception) {
                    // On failure the mix share keeps its text and link but drops the image.
                    vkShareDialogBuilder
                        .setText(media.text)
                        .setAttachmentLink(content.title, media.contentUrl.toString())
                }
            }
            else -> vkShareDialogBuilder
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // 204 is matched rather than the requestCode passed to share, and the result is only
        // logged; the outcome is reported by VkShareDialogListener.
        if (204 == requestCode) {
            KLog.info("VKShare", "handleActivityResult resultCode $resultCode, data: $data")
            return true
        }
        return false
    }

    /**
     * Only the listener, activity and content are cleared, so later callbacks find a null share
     * listener and report nothing.
     */
    override fun release() {
        shareListener = null
        activity = null
        content = null
    }
}
