package tv.athena.thirdparty.api

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.impl.BaseThirdPartyLogin
import tv.athena.thirdparty.impl.instagram.InstagramLogin
import tv.athena.thirdparty.impl.snapchat.SnapchatLogin

/**
 * Runs one third-party sign-in at a time: [login] makes the platform's login and reports to the listener set with
 * [setListener]. Only Instagram and Snapchat have a login here; another product fails at once.
 */
object ThirdPartyManager {
    private var listener: IThirdPartyListener? = null
    private var current: BaseThirdPartyLogin? = null

    @JvmStatic
    fun setListener(listener: IThirdPartyListener) {
        this.listener = listener
    }

    @JvmStatic
    fun removeListener() {
        listener = null
    }

    @JvmStatic
    fun login(activity: AeFragmentActivity, product: ThirdPartyProduct) {
        release()
        val login = when (product) {
            ThirdPartyProduct.INSTAGRAM -> InstagramLogin(product)
            ThirdPartyProduct.SNAPCHAT -> SnapchatLogin(product)
            else -> null
        }
        val forward = relay()
        if (login == null) {
            val desc = "$product sign-in is not available"
            forward.onTPLFailed(product, ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, 200001, desc), Exception(desc))
            return
        }
        current = login
        login.login(activity, forward)
    }

    /** Hands an activity result to the running login; true when it took it. */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean =
        current?.onActivityResult(requestCode, resultCode, data) ?: false

    @JvmStatic
    fun logout() {
        current?.logout()
    }

    /** Ends the running login: its later reports reach no one. */
    @JvmStatic
    fun release() {
        current?.release()
        current = null
    }

    /** The listener as it is when the login reports, so one set or removed meanwhile counts. */
    private fun relay() = object : IThirdPartyListener {
        override fun onCancel(tProduct: ThirdPartyProduct) {
            listener?.onCancel(tProduct)
        }

        override fun onTPLFailed(tProduct: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
            listener?.onTPLFailed(tProduct, result, throwable)
        }

        override fun onTPLSuccess(tProduct: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
            listener?.onTPLSuccess(tProduct, userInfo)
        }
    }
}
