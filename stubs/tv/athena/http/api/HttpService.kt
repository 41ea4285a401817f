// Stand-in for the tv.athena framework's HTTP client: keeps its settings (timeout, adapters, DNS, interceptors) for
// the requests that go through it. create() gives a client of an annotated interface: each @Post method sends its
// @PostParam fields as a form, with its @Header headers, to its @Url, and returns an Observable of the JSON answer
// parsed into the Observable's type.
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
import tv.athena.http.api.annotations.Header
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
        if (method.getAnnotation(Post::class.java) == null) throw UnsupportedOperationException("${method.name}: only @Post is supported")
        var url = ""
        val form = FormBody.Builder()
        val headers = Headers.Builder()
        method.parameterAnnotations.forEachIndexed { i, annotations ->
            annotations.forEach { a ->
                when (a) {
                    is Url -> url = args[i].toString()
                    is PostParam -> form.add(a.key, args[i]?.toString() ?: "")
                    is Header -> headers.add(a.key, args[i]?.toString() ?: "")
                }
            }
        }
        val type = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
        Observable.fromCallable {
            val client = OkHttpClient.Builder().connectTimeout(connTimeout, TimeUnit.MILLISECONDS).build()
            client.newCall(Request.Builder().url(url).headers(headers.build()).post(form.build()).build()).execute().use {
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
