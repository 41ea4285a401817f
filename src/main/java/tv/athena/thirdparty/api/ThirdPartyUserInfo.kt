package tv.athena.thirdparty.api

import android.net.Uri

/**
 * The account a third-party sign-in gave: the platform's access token, the user's id there, nickname, gender
 * (-1 or 0 when the platform gives none), avatar and any extra data.
 */
class ThirdPartyUserInfo(
    val token: String,
    val uid: String,
    val nickName: String,
    val gender: Int,
    val headUrl: Uri,
    val extra: String
) {
    override fun toString() = "ThirdPartyUserInfo(uid=$uid, nickName=$nickName)"
}
