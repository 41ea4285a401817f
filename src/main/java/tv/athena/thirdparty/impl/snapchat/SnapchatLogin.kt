/*
 * Runs a Snapchat sign-in through Snap Login Kit. The constructor registers a login-state listener
 * on the app context. login stores the result listener and starts a token grant, and the Login Kit
 * reports the outcome to that state listener. On success, fetchUserData queries the profile and
 * combines it with the stored access token into a ThirdPartyUserInfo. All failures pass through
 * notifyFailure. release unregisters the state listener and drops the result listener, and logout
 * revokes the token.
 */
package tv.athena.thirdparty.impl.snapchat

import android.content.Intent
import android.net.Uri
import com.snapchat.kit.sdk.SnapLogin
import com.snapchat.kit.sdk.core.controller.LoginStateController
import com.snapchat.kit.sdk.login.models.UserDataResponse
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.impl.BaseThirdPartyLogin
import tv.athena.util.RuntimeInfo

class SnapchatLogin internal constructor(override val product: ThirdPartyProduct) : BaseThirdPartyLogin(product) {

    private var listener: IThirdPartyListener? = null
    private var loggedIn = false
    /**
     * Added to 100060 in notifyFailure, so at its initial -1 every failure carries code 100059.
     */
    private var errorCode = -1

    private var state = "start"

    /**
     * The same instance is added in init and removed in release, so the removal matches the
     * registration.
     */
    private val stateListener = object : LoginStateController.OnLoginStateChangedListener {

        // Success moves the flow on and failure is reported to the listener. Logout is logged and nothing more.
        override fun onLoginSucceeded() {
            KLog.info("SnapChatLogin", "snapchat onLoginSucceeded.")
            fetchUserData()
        }

        override fun onLoginFailed() {
            KLog.info("SnapChatLogin", "snapchat onLoginFailed.")
            notifyFailure("snapchat onLoginFailed")
        }

        override fun onLogout() {
            KLog.info("SnapChatLogin", "snapchat onLogout.")
        }
    }

    init {
        // Registered at construction rather than in login, so state changes are heard from
        // creation until release, including ones not started by login.
        SnapLogin.getLoginStateController(RuntimeInfo.sAppContext).addOnLoginStateChangedListener(stateListener)
    }

    override fun login(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        this.listener = listener
        // Returns at once. The outcome arrives later through stateListener, which is also why
        // onActivityResult returns false.
        SnapLogin.getAuthTokenManager(RuntimeInfo.sAppContext).startTokenGrant()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return false
    }

    private fun fetchUserData() {
        // The query requests the display name, the bitmoji avatar and the external id, with no
        // variables.
        SnapLogin.fetchUserData(
            RuntimeInfo.sAppContext, "{me{displayName, bitmoji{avatar}, externalId}}",
            null, object : FetchUserDataCallback {
                override fun onSuccess(userDataResponse: UserDataResponse?) {
                    // A null response or null data is reported as a failure and stops before the
                    // user is read.
                    if (userDataResponse == null || userDataResponse.data == null) {
                        KLog.error("SnapChatLogin", "SnapLogin fail to fetchUserData")
                        notifyFailure("snapchat fetchUserData returned no data")
                        return
                    }

                    // A null "me" is reported to the listener as a failure.
                    val me = userDataResponse.data!!.me
                    if (me != null) {
                        KLog.info("SnapChatLogin", "user display name is : ${me.displayName}")
                        KLog.info("SnapChatLogin", "user external id is : ${me.externalId}")
                        me.bitmojiData?.run {
                            KLog.info("SnapChatLogin", "user head url is : ${this.avatar}")
                        }

                        val authTokenManager = SnapLogin.getAuthTokenManager(RuntimeInfo.sAppContext)
                        // The token comes from the token manager, not from the fetch response, and
                        // becomes "" when absent.
                        val accessToken = authTokenManager.accessToken ?: ""

                        // The uid is passed as empty; externalId is only logged. A missing avatar
                        // gives Uri.parse("").
                        val userInfo = ThirdPartyUserInfo(
                            accessToken, "", me.displayName ?: "", 0, Uri.parse(me.bitmojiData?.avatar ?: ""), ""
                        )
                        // Reports under the constant SNAPCHAT rather than the product field.
                        listener?.onTPLSuccess(
                            ThirdPartyProduct.SNAPCHAT,
                            userInfo
                        )
                    } else {
                        notifyFailure("snapchat fetchUserData returned no user")
                    }
                }

                override fun onFailure(isNetworkError: Boolean, statusCode: Int) {
                    notifyFailure("snapchat onError: isNetworkError" + isNetworkError + ", statusCode: " + statusCode)
                }
            }
        )
    }

    private fun notifyFailure(desc: String) {
        // Every failure here is typed THIRDPARTY_SDK.
        val error = ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100060 + errorCode, desc)
        listener?.onTPLFailed(ThirdPartyProduct.SNAPCHAT, error, Exception(desc))
    }

    override fun release() {
        // After this, state changes are no longer heard, and a fetch still in flight reports to a
        // null listener, so nothing is delivered.
        SnapLogin.getLoginStateController(RuntimeInfo.sAppContext).removeOnLoginStateChangedListener(stateListener)
        listener = null
    }

    override fun logout() {
        KLog.info("SnapChatLogin", "logout")
        loggedIn = false
        // A revokeToken exception is caught and logged, so logout never throws.
        try {
            SnapLogin.getAuthTokenManager(RuntimeInfo.sAppContext).revokeToken()
            KLog.info("SnapChatLogin", "SnapChatLogin logout success.")
        } catch (e: Exception) {
            KLog.error("SnapChatLogin", "SnapChatLogin logout fail. $e")
        }
    }

    companion object
}
