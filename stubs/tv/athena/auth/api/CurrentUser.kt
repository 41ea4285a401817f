// Stand-in for the tv.athena auth SDK's current user: the uid of the logged-in account.
package tv.athena.auth.api

object CurrentUser {
    @JvmStatic
    fun getUid(): Long = AuthModel.getUid()
}
