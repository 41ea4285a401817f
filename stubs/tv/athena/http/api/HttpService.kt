// Stand-in for the tv.athena framework's HTTP client: keeps its settings (timeout, adapters, DNS, interceptors) for
// the requests that go through it. create() gives a client of an annotated interface: each @Post method sends its
// @PostParam fields as a form, with its @Header headers, to its @Url, and returns an Observable of the JSON answer
// parsed into the Observable's type; a @Get method sends its @GetParam values as query parameters, with its @Header
// and @HeaderMap headers.
package tv.athena.http.api

import com.google.gson.Gson
import io.reactivex.Observable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.HttpUrl
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.HeaderMap
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParam
import tv.athena.http.api.annotations.Url

internal class HttpService : IHttpService {
    var connTimeout = 10_000L
        private set
    var dns: IDns? = null
        private set
    val adapterFactories = CopyOnWriteArrayList<Any>()
    val interceptors = CopyOnWriteArrayList<IRequestInterceptor>()
    val matrixReturnCodes = CopyOnWriteArrayList<Int>()

    override fun <T> create(clazz: Class<T>): T = clazz.cast(Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz)) { proxy, method, args ->
        if (method.declaringClass == Any::class.java) {
            return@newProxyInstance if (method.name == "equals") proxy === args?.get(0) else method.invoke(this, *(args ?: emptyArray()))
        }
        val get = method.getAnnotation(Get::class.java) != null
        if (!get && method.getAnnotation(Post::class.java) == null) throw UnsupportedOperationException("${method.name}: only @Get and @Post are supported")
        var url = ""
        val query = LinkedHashMap<String, String>()
        val form = FormBody.Builder()
        val headers = Headers.Builder()
        method.parameterAnnotations.forEachIndexed { i, annotations ->
            annotations.forEach { a ->
                when (a) {
                    is Url -> url = args[i].toString()
                    is PostParam -> form.add(a.key, args[i]?.toString() ?: "")
                    is Header -> headers.add(a.key, args[i]?.toString() ?: "")
                    is GetParam -> query[a.key] = args[i]?.toString() ?: ""
                    is HeaderMap -> (args[i] as Map<*, *>).forEach { (k, v) -> headers.add(k.toString(), v.toString()) }
                }
            }
        }
        val type = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
        Observable.fromCallable {
            val client = OkHttpClient.Builder().connectTimeout(connTimeout, TimeUnit.MILLISECONDS).build()
            val request = Request.Builder().headers(headers.build())
            if (get) {
                val httpUrl = HttpUrl.get(url).newBuilder()
                query.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
                request.url(httpUrl.build()).get()
            } else {
                request.url(url).post(form.build())
            }
            client.newCall(request.build()).execute().use {
                Gson().fromJson<Any>(it.body()?.string() ?: "", type)
            }
        }
    })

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
