/*
 * Builds a form body from the params, enqueues the POST and gives the callback one outcome per
 * request: an unparsable URL, a network error or a failed body read as onFailure, otherwise
 * onResponse with the status code.
 */
package tv.athena.thirdparty.http.impl

import android.os.Handler
import android.os.Looper
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import tv.athena.thirdparty.http.api.IHttp
import tv.athena.thirdparty.http.api.IHttpCallback

/**
 * [IHttp] over okhttp: a form POST on okhttp's threads, its answer handed to the main thread.
 */
class HttpImpl : IHttp {
    /**
     * One client for all of this instance's requests, so they share its connection pool and
     * threads.
     */
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    override fun requestByPost(url: String, params: Map<String, String>, callback: IHttpCallback) {
        val form = FormBody.Builder()
        params.forEach { (name, value) -> form.add(name, value) }
        // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse; the
        // failure is posted, so the callback still runs on the main thread.
        val request = try {
            Request.Builder().url(url).post(form.build()).build()
        } catch (e: IllegalArgumentException) {
            main.post { callback.onFailure("bad url $url", e) }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback.onFailure("$e", e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val content = try {
                    // use closes the response even if reading fails; a missing body gives an empty
                    // string.
                    response.use { it.body()?.string() ?: "" }
                } catch (e: IOException) {
                    main.post { callback.onFailure("$e", e) }
                    return
                }
                // Non-2xx statuses come here too; the caller must check responseCode.
                main.post { callback.onResponse(response.code(), content) }
            }
        })
    }
}
