// Stand-in for the tv.athena framework's auth SDK: a one-time password of the logged-in user (see AuthModel).
package tv.athena.auth.api

@Suppress("UNUSED_PARAMETER")
fun getOneTimePassword(appId: String = ""): String = AuthModel.oneTimePassword()
