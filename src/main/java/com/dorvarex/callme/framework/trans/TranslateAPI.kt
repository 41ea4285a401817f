package com.dorvarex.callme.framework.trans

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray

/** Translates text through the Google translate endpoint at [host]. */
class TranslateAPI(private val host: String = HOST) {

    /** Translates [sourceText] from [sourceLang] ("auto" to detect it) into [targetLang]; [listener] gets the answer. */
    fun translate(sourceLang: String?, targetLang: String?, sourceText: String, listener: TransListener) {
        TranslateTask(host, sourceLang, targetLang, sourceText, listener).execute()
    }

    private class TranslateTask(
        private val host: String,

        /**
         * The Source Language, This is the language which you are converting From
         */
        private var sourceLang: String?,

        /**
         * Target Language, This is the language which you are converting into
         */
        private var targetLang: String?,

        /**
         * The string which needs to be translated
         */
        private var sourceText: String,

        private var listener: TransListener
    ) : AsyncTask<Void, Void, String>() {
        private var tag: String? = null
        private var lock = java.lang.Object()
        private var url: String? = null
        private var result: String? = null
        private var busy = false

        /**
         * Waits while busy is set. onPostExecute clears it and wakes the waiters, so only one
         * request is in flight per task object.
         */
        override fun doInBackground(vararg params: Void?): String {
            // wait until the previous result of this task has been delivered
            synchronized(lock) {
                while (busy) {
                    try {
                        lock.wait()
                    } catch (e: InterruptedException) {
                        // An interrupt is only logged, and the loop keeps waiting until busy
                        // clears.
                        e.printStackTrace()
                    }
                }
                busy = true
            }
            try {
                // Only the text is URL-encoded. The language codes are inserted as given, e.g.
                // sl=auto&tl=en.
                url = host + "/translate_a/single?client=gtx&" + "sl=" + sourceLang + "&tl=" + targetLang + "&dt=t&q=" + URLEncoder.encode(sourceText, "UTF-8")
                val obj = URL(url)
                val con: HttpURLConnection = obj.openConnection() as HttpURLConnection
                //add request header
                con.setRequestProperty("User-Agent", "Mozilla/5.0")
                try {
                    BufferedReader(InputStreamReader(con.getInputStream())).use { `in` ->
                        var inputLine: String?
                        val response = StringBuffer()
                        // readLine strips line terminators, so multi-line responses are joined without
                        // newlines.
                        while (`in`.readLine().also { inputLine = it } != null) {
                            response.append(inputLine)
                        }

                        result = response.toString()
                    }
                } finally {
                    con.disconnect()
                }
            } catch (t: Throwable) {
                // Any failure here leaves result unset, and onPostExecute reports that as a
                // failure.
                Log.e(tag, t.toString())
            }
            // The return value is only the source text; the response travels through result.
            return sourceText
        }

        /**
         * Parses the response fetched in doInBackground and notifies the listener
         */
        override fun onPostExecute(text: String?) {
            // Every branch, including a parse error, reaches the busy reset below, so waiting work
            // always resumes.
            synchronized(lock) {
                if (result == null) {
                    listener.onFailure(sourceText, "Invalid Input String")
                } else {
                    try {
                        // Expects element 0 to be a list of segments whose first item is the
                        // translated piece, e.g. [[["Hola","Hello"]]] gives "Hola".
                        val jsonArray1 = JSONArray(result).get(0) as JSONArray
                        var resultStr = ""
                        for (i in 0 until jsonArray1.length()) {
                            val jsonArray2 = jsonArray1.get(i) as JSONArray
                            resultStr += jsonArray2.get(0).toString()
                        }
                        // An empty joined result is reported the same way as a missing response.
                        if (!TextUtils.isEmpty(resultStr)) {
                            listener.onSuccess(sourceText, resultStr)
                        } else {
                            listener.onFailure(sourceText, "Invalid Input String")
                        }
                    } catch (t: Throwable) {
                        // Parse errors are logged and reported as a failure.
                        Log.e(tag, t.toString())
                        listener.onFailure(sourceText, "Invalid Input String")
                    }
                }
                busy = false
                lock.notifyAll()
            }
        }
    }

    /**
     * Both callbacks receive the original text so the caller can match results to requests.
     */
    interface TransListener {
        fun onSuccess(srcText: String, transText: String)
        fun onFailure(srcText: String, errorText: String)
    }

    companion object {
        const val HOST = "https://translate.googleapis.com"
    }
}
