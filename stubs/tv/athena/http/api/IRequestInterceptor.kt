// Stand-in for the tv.athena framework's HTTP client: sees each request before it is sent; false stops it.
package tv.athena.http.api

interface IRequestInterceptor {
    fun intercept(request: IRequest<*>): Boolean
}
