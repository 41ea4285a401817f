// Stand-in for the tv.athena framework's HTTP client: sees each request before it is sent; false stops it.
package tv.athena.http.api

interface IRequestInterceptor {
    @Throws(java.io.IOException::class)
    fun intercept(request: IRequest<*>): Boolean
}
