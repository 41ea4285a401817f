/*
 * Receives the result of the ThirdPartyManager VK login that VkLoginCallback starts when no VK
 * session is available. Each callback first removes the listener from ThirdPartyManager so that
 * later logins do not reach it. Success resumes the share by opening the VK dialog, while failure
 * or cancel ends it with an AUTH_ARCH failure of code 1.
 */
package tv.athena.share.impl.vk

import tv.athena.share.api.ShareFailResult
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyManager
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.klog.api.KLog

internal class VkThirdPartyListener(private val vkShare: VkShare) : IThirdPartyListener {
    override fun onCancel(tProduct: ThirdPartyProduct) {
        // Cancel is reported to the share listener as a failed share.
        KLog.info("VKShare", "login vksdk cancel.")
        ThirdPartyManager.removeListener()
        VkShare.getShareListener(vkShare)?.onShareFail(
                vkShare.getProduct(),
                ShareFailResult(ShareFailResult.FailType.AUTH_ARCH, 1, "login vksdk cancel")
        )
    }

    override fun onTPLFailed(tProduct: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
        KLog.info("VKShare", "login vksdk fail.")
        ThirdPartyManager.removeListener()
        // 登录失败时需告知分享失败
        VkShare.getShareListener(vkShare)?.onShareFail(
                vkShare.getProduct(),
                ShareFailResult(ShareFailResult.FailType.AUTH_ARCH, 1, "login vksdk fail: $throwable")
        )
    }

    override fun onTPLSuccess(tProduct: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
        KLog.info("VKShare", "login vksdk success.")
        ThirdPartyManager.removeListener()
        // This opens the dialog directly; loginPending was already cleared by VkLoginCallback
        // before login began.
        VkShare.startShare(vkShare)
    }
}
