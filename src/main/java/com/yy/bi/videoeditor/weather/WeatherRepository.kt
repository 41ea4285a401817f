/*
 * Fetches weather for a latitude and longitude from the Yahoo forecast endpoint and parses the
 * JSON body into a Channel. fetchChannel builds the sorted OAuth 1.0 parameter list, signs it with
 * HMAC-SHA1 and sends the signature in the Authorization header. It then reads the whole response
 * synchronously on the calling thread.
 */
package com.yy.bi.videoeditor.weather

import android.os.Build
import com.bi.utils.JsonUtil
import com.yy.mobile.util.log.MLog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.internal.Util

object WeatherRepository {

    private var appId = "YOUR_APP_ID"
    private var consumerKey = "YOUR_CONSUMER_KEY"
    private var consumerSecret = "YOUR_CONSUMER_SECRET"
    private var weatherUrl = "https://weather-ydn-yql.media.yahoo.com/forecastrss"

    /**
     * The client is limited to HTTP/1.1 with 100-second timeouts, and the init block caps it at 5
     * concurrent requests.
     */
    private var httpClient: OkHttpClient? = OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS).readTimeout(100, TimeUnit.SECONDS).writeTimeout(
        100,
        TimeUnit.SECONDS
    ).protocols(Util.immutableList(Protocol.HTTP_1_1)).build()

    init {
        httpClient!!.dispatcher().maxRequests = 5
    }

    /**
     * Returns null below API 26 or when the body is empty. Connection and read failures are not
     * caught and are thrown to the caller.
     */
    fun fetchChannel(lat: String?, lon: String?): Channel? {
        // Base64.getEncoder needs API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MLog.info("WeatherRepository", "get weather [lat:$lat][lon:$lon]")
            val currentTime = Date()
            val timestamp = currentTime.time / 1000 // unix time
            // The nonce reuses the second-resolution timestamp, so two calls within the same
            // second send the same nonce.
            val nonce = timestamp

            // The server recomputes the signature from the same set, so every query parameter sent
            // must appear here. Lat and lon are added unencoded.
            val parameters = mutableListOf(
                "oauth_consumer_key=$consumerKey",
                "oauth_nonce=$nonce",
                "oauth_signature_method=HMAC-SHA1",
                "oauth_timestamp=$timestamp",
                "oauth_version=1.0",
                "lat=$lat",
                "lon=$lon",
                "format=json"
            )
            // OAuth needs the parameters in sorted order. Keys are distinct, so sorting whole
            // "key=value" strings sorts by key: format, lat, lon, then the oauth_ entries.
            Collections.sort(parameters)
            val parametersList = StringBuffer()
            for (i in parameters.indices) {
                parametersList.append((if (i > 0) "&" else "") + parameters[i])
            }

            // Base string is METHOD&url&params, each encoded. The params are joined before
            // encoding, so their '&' and '=' become %26 and %3D.
            val signatureString = "GET" +
                    "&" +
                    URLEncoder.encode(weatherUrl, "UTF-8") +
                    "&" +
                    URLEncoder.encode(parametersList.toString(), "UTF-8")

            var signature: String? = null
            try {
                //get a hash string
                val signingKey = "$consumerSecret&"
                val signingKeySpec = SecretKeySpec(signingKey.toByteArray(), "HmacSHA1")
                val mac = Mac.getInstance("HmacSHA1")
                mac.init(signingKeySpec)
                val rawHMAC = mac.doFinal(signatureString.toByteArray())
                signature = Base64.getEncoder().encodeToString(rawHMAC)
            } catch (e: Exception) {
                // If signing fails, signature stays null and the header carries the text "null",
                // but the request is still sent.
                System.err.println("Unable to append signature")
            }

            val authorizationLine =
                ("OAuth " +
                        "oauth_consumer_key=\"" + consumerKey + "\", " +
                        "oauth_nonce=\"" + nonce + "\", " +
                        "oauth_timestamp=\"" + timestamp + "\", " +
                        "oauth_signature_method=\"HMAC-SHA1\", " +
                        "oauth_signature=\"" + signature + "\", " +
                        "oauth_version=\"1.0\"")

            MLog.info("WeatherRepository", "request")
            // The URL carries only lat, lon and format. The oauth_ values travel in the header,
            // and together the two make up the signed set.
            val url = URL("$weatherUrl?lat=$lat&lon=$lon&format=json")

            var con: HttpURLConnection = url.openConnection() as HttpURLConnection
            // These timeouts are in milliseconds, so 100000 is 100 seconds.
            con.setConnectTimeout(100000)
            con.setReadTimeout(100000)
            con.setUseCaches(false)
            con.setRequestMethod("GET")
            con.setRequestProperty("Authorization", authorizationLine)
            con.setRequestProperty("X-Yahoo-App-Id", appId)
            con.setRequestProperty("Content-Type", "application/json")
            con.connect()
            val inputStream = con.getInputStream()
            var br = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuilder()
            // forEachLine drops line breaks, so the JSON is joined into one line, and it closes
            // the reader when it finishes.
            br.forEachLine { sb.append(it) }
            val weatherJson = sb.toString()
            inputStream.close()
            br.close()
            // An empty body returns null instead of being passed to the JSON parser.
            if (weatherJson.isNotEmpty())
                return JsonUtil.fromJson(weatherJson, Channel::class.java)
            else
                return null
        }
        return null
    }
}
