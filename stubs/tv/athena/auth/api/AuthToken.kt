// Stand-in for the tv.athena framework's auth SDK: the logged-in user's token for another service (see AuthModel).
package tv.athena.auth.api

object AuthToken {
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun getToken(appId: String): String = AuthModel.getToken()
}
