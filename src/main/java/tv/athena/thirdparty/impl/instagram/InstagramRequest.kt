package tv.athena.thirdparty.impl.instagram

/**
 * What the auth screen hands back: whether Instagram gave a code, and the token request to make with it.
 */
interface InstagramRequest {
    fun requestAccessToken(isRequestSuccess: Boolean, tokenUrl: String, params: Map<String, String>)
}
