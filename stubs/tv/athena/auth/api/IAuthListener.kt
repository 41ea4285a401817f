// Stand-in for the tv.athena framework's auth SDK: told of the steps of a login.
package tv.athena.auth.api

interface IAuthListener {
    fun onLoginFailed(result: AuthFailResult)
    fun onLoginCancel()
    /** The account is known; the app finishes the login (fetches its user) before it counts as logged in. */
    fun onLoginInterceptor(account: AuthInfo)
    fun onLoginSuccess(info: AuthInfo)
    fun onRequestVerificationCodeRes(result: AuthFailResult)
}
