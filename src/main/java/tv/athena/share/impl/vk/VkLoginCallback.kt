/*
 * Continues a pending VK share once the VK session wake-up started by VkShare.share reports back.
 * If a VK session exists or can be woken, the share dialog opens. Otherwise, or on error, login is
 * handed to ThirdPartyManager with the share's VkThirdPartyListener. Either path clears VkShare's
 * pending flag, so a repeated callback for the same share does nothing.
 */
package tv.athena.share.impl.vk

import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError

import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyManager
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * vk 登陆回调。
 */
internal class VkLoginCallback(private val vkShare: VkShare, private val activity: AeFragmentActivity) : VKCallback<VKSdk.LoginState> {
    override fun onResult(vkSdkLoginState: VKSdk.LoginState?) {
        handleLoginState(vkSdkLoginState)
    }

    /**
     * 处理返回态。
     */
    internal fun handleLoginState(vkSdkLoginState: VKSdk.LoginState?) {
        // 原生登陆失败，则授权登陆。
        if (VkShare.isLoginPending(vkShare)) {
            // The SDK's current login is checked first, and waking the session from the
            // application context is tried next, before the full third-party login.
            if (VKSdk.isLoggedIn() || VKSdk.wakeUpSession(activity.applicationContext)) {
                VkShare.startShare(vkShare)
            } else {
                // The listener is registered before login so that VkThirdPartyListener gets the
                // login result and can resume or fail the share.
                ThirdPartyManager.setListener(VkShare.getThirdPartyListener(vkShare))
                ThirdPartyManager.login(activity, ThirdPartyProduct.VK)
            }
            VkShare.setLoginPending(vkShare, false)
        }
    }

    /**
     * Logged, then falls back to ThirdPartyManager login while a share is pending.
     */
    override fun onError(error: VKError?) {
        KLog.info("VKShare", "vksdk wakeUpSession fail.")
        if (VkShare.isLoginPending(vkShare)) {
            ThirdPartyManager.setListener(VkShare.getThirdPartyListener(vkShare))
            ThirdPartyManager.login(activity, ThirdPartyProduct.VK)
            VkShare.setLoginPending(vkShare, false)
        }
    }
}
