// Stand-in for the tv.athena framework's HTTP client: its settings, applied together.
package tv.athena.http.api

interface IHttpService {
    fun config(): IHttpConfig?

    /** A client of an interface whose methods are annotated requests (tv.athena.http.api.annotations). */
    fun <T> create(clazz: Class<T>): T?

    interface IHttpConfig {
        fun setConnTimeout(millis: Long): IHttpConfig
        fun addRequestAdapterFactory(factory: Any): IHttpConfig
        fun reportMatrixReturnCode(code: Int): IHttpConfig
        fun dns(dns: IDns): IHttpConfig
        fun addRequestInterceptor(interceptor: IRequestInterceptor): IHttpConfig
        fun apply()
    }
}
