// Stand-in for Snap Kit's user data callback (not served).
package com.snapchat.kit.sdk.login.networking

import com.snapchat.kit.sdk.login.models.UserDataResponse

interface FetchUserDataCallback {
    fun onSuccess(userDataResponse: UserDataResponse?)

    fun onFailure(isNetworkError: Boolean, statusCode: Int)
}
