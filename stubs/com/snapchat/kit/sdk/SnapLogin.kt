// Stand-in for Snap Kit's login (com.snapchat.kit.sdk.SnapLogin; not served), a sign-in service that is not
// rebuilt. Snap Kit grants a token through the Snapchat app; here the Snapchat account on this device is the one a
// run signs in with signIn (none by default): a grant with an account gives a new token and tells the login state
// listeners it succeeded, one without tells them it failed. fetchUserData answers that account's name, id and
// Bitmoji avatar while a token is held.
package com.snapchat.kit.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.snapchat.kit.sdk.core.controller.LoginStateController
import com.snapchat.kit.sdk.core.networking.AuthTokenManager
import com.snapchat.kit.sdk.login.models.UserDataResponse
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback
import java.util.UUID

object SnapLogin {
    private class Account(val displayName: String, val externalId: String, val avatar: String?)

    private val main = Handler(Looper.getMainLooper())
    private var account: Account? = null
    private val controller = LoginStateController()
    private val tokens = object : AuthTokenManager {
        override var accessToken: String? = null

        override fun startTokenGrant() {
            val signedIn = account
            main.post {
                if (signedIn == null) {
                    controller.loginFailed()
                } else {
                    accessToken = UUID.randomUUID().toString()
                    controller.loginSucceeded()
                }
            }
        }

        override fun revokeToken() {
            accessToken = null
            main.post { controller.loggedOut() }
        }
    }

    /** The Snapchat account signed in on this device (null: none). */
    @JvmStatic
    fun signIn(displayName: String?, externalId: String = "", avatar: String? = null) {
        account = displayName?.let { Account(it, externalId, avatar) }
    }

    @JvmStatic
    fun getLoginStateController(context: Context?): LoginStateController = controller

    @JvmStatic
    fun getAuthTokenManager(context: Context?): AuthTokenManager = tokens

    @JvmStatic
    fun fetchUserData(context: Context?, query: String, variables: Map<String, Any>?, callback: FetchUserDataCallback) {
        val me = account
        val held = tokens.accessToken != null
        main.post {
            if (me == null || !held) {
                callback.onFailure(false, 401)
            } else {
                val bitmoji = me.avatar?.let { UserDataResponse.BitmojiData(it) }
                callback.onSuccess(UserDataResponse(UserDataResponse.UserData(UserDataResponse.MeData(me.displayName, me.externalId, bitmoji))))
            }
        }
    }
}
