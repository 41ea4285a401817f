// Stand-in for the tv.athena framework's config center: a key-value store of the app's remote settings. The remote
// service is outside; here the values are those put in, and each put tells the key's watchers.
package tv.athena.config.manager

import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object AppConfig {
    private val values = ConcurrentHashMap<String, String>()
    private val callbacks = ConcurrentHashMap<String, CopyOnWriteArrayList<ConfigKeyChangedCallBack>>()
    var appName: String? = null
        private set
    var serverUrl: String? = null
        private set

    @JvmStatic
    fun init(appName: String, serverUrl: String) {
        this.appName = appName
        this.serverUrl = serverUrl
    }

    /** Tells every watcher the value it watches. */
    @JvmStatic
    fun fetchConfig() {
        values.forEach { (k, v) -> callbacks[k]?.forEach { it.keyChanged(v) } }
    }

    @JvmStatic
    fun put(key: String, value: String) {
        values[key] = value
        callbacks[key]?.forEach { it.keyChanged(value) }
    }

    @JvmStatic
    fun getString(key: String, def: String): String = values[key] ?: def

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = values[key]?.toBooleanStrictOrNull() ?: def

    @JvmStatic
    fun getLong(key: String, def: Long): Long = values[key]?.toLongOrNull() ?: def

    /** The value under key read as JSON into type, null when there is none or it does not parse. */
    @JvmStatic
    fun <T> getObject(key: String, type: Class<T>): T? = values[key]?.let {
        try {
            com.google.gson.Gson().fromJson(it, type)
        } catch (e: com.google.gson.JsonParseException) {
            null
        }
    }

    @JvmStatic
    fun registerKeyChangedCallBack(key: String, callback: ConfigKeyChangedCallBack) {
        callbacks.getOrPut(key) { CopyOnWriteArrayList() }.add(callback)
        values[key]?.let { callback.keyChanged(it) }
    }
}
