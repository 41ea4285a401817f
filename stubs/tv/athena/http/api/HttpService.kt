// Stand-in for the tv.athena framework's HTTP client: keeps its settings (timeout, adapters, DNS, interceptors) for
// the requests that go through it.
package tv.athena.http.api

import java.util.concurrent.CopyOnWriteArrayList

internal class HttpService : IHttpService {
    var connTimeout = 10_000L
        private set
    var dns: IDns? = null
        private set
    val adapterFactories = CopyOnWriteArrayList<Any>()
    val interceptors = CopyOnWriteArrayList<IRequestInterceptor>()
    val matrixReturnCodes = CopyOnWriteArrayList<Int>()

    override fun config(): IHttpService.IHttpConfig = object : IHttpService.IHttpConfig {
        private val changes = ArrayList<() -> Unit>()
        override fun setConnTimeout(millis: Long) = apply { changes += { connTimeout = millis } }
        override fun addRequestAdapterFactory(factory: Any) = apply { changes += { adapterFactories += factory } }
        override fun reportMatrixReturnCode(code: Int) = apply { changes += { matrixReturnCodes += code } }
        override fun dns(dns: IDns) = apply { changes += { this@HttpService.dns = dns } }
        override fun addRequestInterceptor(interceptor: IRequestInterceptor) = apply { interceptors += interceptor }
        override fun apply() = changes.forEach { it() }
    }
}
