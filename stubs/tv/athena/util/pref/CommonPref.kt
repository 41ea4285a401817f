// Stand-in for the tv.athena framework's util: the app's common SharedPreferences.
package tv.athena.util.pref

import android.content.Context
import tv.athena.util.AppContextHolder

class CommonPref private constructor() {
    private val prefs = AppContextHolder.appContext.getSharedPreferences("CommonPref", Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** The int kept under key, or -1 when none is. */
    fun getInt(key: String): Int = prefs.getInt(key, -1)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    companion object {
        @JvmStatic
        val instance: CommonPref? by lazy { CommonPref() }

        @JvmStatic
        fun instance(): CommonPref = instance!!
    }
}
