// Stand-in for the Google translate endpoint (translate_a/single?client=gtx) that callme's TranslateAPI calls: a
// small HTTP server on this machine that knows the translations the run puts (put: source language, target language,
// text, translation) and answers a request for one of them as the endpoint does (JSON: a list of segments, each the
// translated piece first, then the source piece). A text it does not know, for that pair, is refused with 400.
// Point TranslateAPI at it with TranslateAPI(server.host).
package callme.backend

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import java.net.InetSocketAddress
import java.net.URLDecoder

class TranslateServer private constructor(private val http: HttpServer) {
    private val translations = HashMap<String, String>()

    val host: String get() = "http://127.0.0.1:" + http.address.port

    @Synchronized
    fun put(sourceLang: String, targetLang: String, text: String, translation: String) {
        translations["$sourceLang|$targetLang|$text"] = translation
    }

    @Synchronized
    private fun find(sourceLang: String?, targetLang: String?, text: String?): String? =
        translations["$sourceLang|$targetLang|$text"]

    fun stop() = http.stop(0)

    companion object {
        fun start(): TranslateServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val server = TranslateServer(http)
            http.createContext("/translate_a/single") { exchange ->
                val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
                    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                val text = query["q"]
                val translation = server.find(query["sl"], query["tl"], text)
                if (translation == null) {
                    exchange.sendResponseHeaders(400, -1)
                } else {
                    val segment = JSONArray().put(translation).put(text)
                    val body = JSONArray().put(JSONArray().put(segment)).put(query["sl"]).toString().toByteArray()
                    exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.write(body)
                }
                exchange.close()
            }
            http.start()
            return server
        }
    }
}
