// Stand-in for the tv.athena framework's util: a thin wrapper of one SharedPreferences file (string values).
package tv.athena.util.pref

import android.content.SharedPreferences

open class SharedPrefWrapper(private val prefs: SharedPreferences) {
    open fun put(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    open fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)
}
