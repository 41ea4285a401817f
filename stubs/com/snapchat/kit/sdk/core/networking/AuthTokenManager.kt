// Stand-in for Snap Kit's token manager (not served): the access token of the login (see SnapLogin).
package com.snapchat.kit.sdk.core.networking

interface AuthTokenManager {
    val accessToken: String?

    fun startTokenGrant()

    fun revokeToken()
}
