// Stand-in for the tv.athena framework's util: the app's default preferences file.
package tv.athena.util.pref

import android.content.Context
import tv.athena.util.AppContextHolder

class Pref private constructor() {
    private val prefs = AppContextHolder.appContext.getSharedPreferences("Pref", Context.MODE_PRIVATE)

    fun getString(key: String, default: String?): String? = prefs.getString(key, default)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    companion object {
        private val instance by lazy { Pref() }

        @JvmStatic
        fun instance(): Pref? = instance
    }
}
