// Stand-in for the tv.athena framework's auth SDK: the logged-in account.
package tv.athena.auth.api

class AuthInfo(
    val uid: Long,
    var nickname: String? = null,
    var avatar: String? = null,
    var gender: Int = 0,
    val isNewUser: Boolean = false,
) {
    val headUrl: String? get() = avatar

    companion object {
        /** The uid of the logged-in account, 0 when none is. */
        @JvmStatic
        fun getMyUid(): Long = AuthModel.getUid()
    }

    override fun toString() = "AuthInfo(uid=$uid, nickname=$nickname, isNewUser=$isNewUser)"
}
