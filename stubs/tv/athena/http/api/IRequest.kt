// Stand-in for the tv.athena framework's HTTP client: a request on its way out.
package tv.athena.http.api

interface IRequest<T> {
    fun addHeaders(headers: Map<String, String>)
}
