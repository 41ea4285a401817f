/*
 * Forwards the VK share dialog's outcome to the share listener held by VkShare, together with
 * VkShare's product. An error becomes a NATIVE_SDK failure with code 1 and the error's text, and a
 * cancel becomes a SHARE_ARCH failure with code 300005. If VkShare was released, the listener is
 * null and nothing is reported.
 */
package tv.athena.share.impl.vk

import com.vk.sdk.api.VKError
import com.vk.sdk.dialogs.VKShareDialogBuilder

import tv.athena.klog.api.KLog
import tv.athena.share.api.ShareFailResult

/**
 * vk 分享回调。
 */
internal class VkShareDialogListener(private val vkShare: VkShare) : VKShareDialogBuilder.VKShareDialogListener {
    override fun onVkShareError(error: VKError?) {
        KLog.info("VKShare", "share vksdk error. $error")
        VkShare.getShareListener(vkShare)?.onShareFail(
                vkShare.getProduct(),
                ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 
                        1, error.toString()))
    }

    override fun onVkShareComplete(postId: Int) {
        KLog.info("VKShare", "share vksdk success.")
        // postId is not passed on; the listener only learns that the share succeeded.
        VkShare.getShareListener(vkShare)?.onShareSuccess(vkShare.getProduct())
    }

    override fun onVkShareCancel() {
        KLog.info("VKShare", "share vksdk cancel.")
        VkShare.getShareListener(vkShare)?.onShareFail(
                vkShare.getProduct(),
                ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 
                        300005, "share cancel."))
    }

}
