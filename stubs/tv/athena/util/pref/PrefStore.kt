// Stand-in for the tv.athena framework's util: the app's store of small settings (one preferences file).
package tv.athena.util.pref

import android.content.Context
import tv.athena.util.AppContextHolder

class PrefStore private constructor() {
    private val prefs = AppContextHolder.appContext.getSharedPreferences("PrefStore", Context.MODE_PRIVATE)

    fun getString(key: String, default: String?): String? = prefs.getString(key, default)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    companion object {
        private val store by lazy { PrefStore() }

        @JvmStatic
        fun getInstance(): PrefStore = store
    }
}
