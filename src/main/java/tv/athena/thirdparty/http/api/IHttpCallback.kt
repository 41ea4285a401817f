/*
 * Outcome of an IHttp request: status and body, or a failure.
 */
package tv.athena.thirdparty.http.api

interface IHttpCallback {
    fun onResponse(responseCode: Int, content: String)

    fun onFailure(desc: String, throwable: Throwable?)
}
