package tv.athena.thirdparty.http.api

/**
 * The third-party sign-ins' HTTP client (an Axis service).
 */
interface IHttp {
    /** Posts the params as a form to the url; the answer (status and body) comes to the callback on the main thread. */
    fun requestByPost(url: String, params: Map<String, String>, callback: IHttpCallback)
}
