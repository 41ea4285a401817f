// Stand-in for Instagram's OAuth endpoints (a sign-in service, not rebuilt) that tv.athena.thirdparty's Instagram
// sign-in uses: a small HTTP server on this machine. The account signed in on Instagram's page is the one a run
// signs in with signIn. GET /oauth/authorize/ (client_id, redirect_uri, response_type=code) sends the browser back to
// redirect_uri with a new code for that account (with error=access_denied when none is signed in); POST
// /oauth/access_token trades a code, once, for an access token and the account's id, username and picture, when the
// client id and redirect address are the ones the code was given for. Point the app at it with
// InstagramAuthActivity.oauthHost = server.host.
package callme.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class InstagramServer private constructor(private val http: HttpServer) {
    private class Account(val id: String, val username: String, val picture: String)
    private class Grant(val account: Account, val clientId: String?, val redirectUri: String?)

    private var account: Account? = null
    private val grants = HashMap<String, Grant>()

    val host: String get() = "http://127.0.0.1:" + http.address.port

    @Synchronized
    fun signIn(id: String, username: String, picture: String) {
        account = Account(id, username, picture)
    }

    fun stop() = http.stop(0)

    @Synchronized
    private fun authorize(query: Map<String, String>): String {
        val redirect = query["redirect_uri"] ?: ""
        val signedIn = account ?: return "$redirect?error=access_denied"
        val code = UUID.randomUUID().toString().replace("-", "")
        grants[code] = Grant(signedIn, query["client_id"], redirect)
        return "$redirect?code=$code"
    }

    @Synchronized
    private fun token(form: Map<String, String>): JSONObject? {
        val grant = grants.remove(form["code"] ?: "") ?: return null
        if (form["grant_type"] != "authorization_code" || grant.clientId != form["client_id"] || grant.redirectUri != form["redirect_uri"]) {
            return null
        }
        val user = JSONObject().put("id", grant.account.id).put("username", grant.account.username)
            .put("profile_picture", grant.account.picture)
        return JSONObject().put("access_token", UUID.randomUUID().toString()).put("user", user)
    }

    companion object {
        private fun params(text: String?): Map<String, String> = (text ?: "").split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

        private fun answer(exchange: HttpExchange, status: Int, body: JSONObject) {
            val bytes = body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
            exchange.close()
        }

        @JvmStatic
        fun start(): InstagramServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val server = InstagramServer(http)
            http.createContext("/oauth/authorize") { exchange ->
                exchange.responseHeaders.add("Location", server.authorize(params(exchange.requestURI.rawQuery)))
                exchange.sendResponseHeaders(302, -1)
                exchange.close()
            }
            http.createContext("/oauth/access_token") { exchange ->
                val form = params(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                val token = if (exchange.requestMethod == "POST") server.token(form) else null
                if (token == null) {
                    answer(exchange, 400, JSONObject().put("error_type", "OAuthException").put("code", 400)
                        .put("error_message", "Matching code was not found or was already used."))
                } else {
                    answer(exchange, 200, token)
                }
            }
            http.start()
            return server
        }
    }
}
