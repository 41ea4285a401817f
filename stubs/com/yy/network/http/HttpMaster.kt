// Stand-in for the YY network SDK's HTTP request master (com.yy.network.http.HttpMaster): holds the
// product and test base addresses the app gives it at start, and which of them is in use. A request
// is a GET of the binder's path and parameters under that address; the server answers
// {"code":0,"msg":..,"data":..}, and data becomes the callback's type. CACHE_NET first answers from the
// last answer kept for the same address, then from the network. Answers reach the main thread.
package com.yy.network.http

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yy.network.http.callback.HttpCallback
import com.yy.network.http.respon.HttpError
import com.yy.network.util.CachePolicy
import com.yy.network.util.DataFrom
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

object HttpMaster {
    private var productUrl: String = ""
    private var testUrl: String = ""
    private var test: Boolean = false

    private val gson = Gson()
    private val ids = AtomicLong()
    private val live = ConcurrentHashMap.newKeySet<Long>()
    private val cache = ConcurrentHashMap<String, String>()
    private val executor = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    fun setTest(test: Boolean) {
        this.test = test
    }

    fun init(productUrl: String, testUrl: String) {
        this.productUrl = productUrl
        this.testUrl = testUrl
    }

    fun <T> request(binder: RequestBinder, policy: CachePolicy, callback: HttpCallback<T>): Long {
        val id = ids.incrementAndGet()
        live.add(id)
        val base = Uri.parse(if (test) testUrl else productUrl).buildUpon().appendEncodedPath(binder.path)
        for ((k, v) in binder.params) {
            base.appendQueryParameter(k, v)
        }
        val url = base.build().toString()
        val type = (callback.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        if (policy == CachePolicy.CACHE_NET) {
            cache[url]?.let { deliver(id, callback, DataFrom.Cache, parse(it, type), null) }
        }
        executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                val answer = JsonParser.parseString(body).asJsonObject
                val code = answer.get("code")?.asInt ?: -1
                if (code == 0) {
                    val data = answer.get("data")?.toString() ?: "null"
                    cache[url] = data
                    deliver(id, callback, DataFrom.Net, parse(data, type), null)
                } else {
                    deliver(id, callback, DataFrom.Net, null, HttpError(code, message(answer)))
                }
            } catch (e: Exception) {
                deliver(id, callback, DataFrom.Net, null, HttpError(HttpError.NO_NET, e.toString()))
            }
        }
        return id
    }

    fun cancel(id: Long) {
        live.remove(id)
    }

    private fun message(answer: JsonObject): String? {
        val msg = answer.get("msg")
        return if (msg == null || msg.isJsonNull) null else msg.asString
    }

    private fun parse(data: String, type: Type): Any? {
        return if (type == Void::class.java) null else gson.fromJson<Any>(data, type)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> deliver(id: Long, callback: HttpCallback<T>, from: DataFrom, value: Any?, error: HttpError?) {
        main.post {
            if (!live.contains(id)) {
                return@post
            }
            if (from == DataFrom.Net) {
                live.remove(id)
            }
            if (error != null) {
                callback.onFailure(from, error)
            } else {
                callback.onSuccess(from, value as T)
            }
        }
    }
}
