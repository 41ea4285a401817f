// Stand-in for the tv.athena framework's auth SDK: the outcome of a request to the auth server (0 = success).
package tv.athena.auth.api

class AuthFailResult(val resultCode: Int, val description: String) {
    override fun toString() = "AuthFailResult(resultCode=$resultCode, description=$description)"
}
