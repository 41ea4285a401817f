/*
 * Exposes one MMKV store through the SharedPreferences and SharedPreferences.Editor interfaces, so
 * code written against SharedPreferences can read and write it directly. getInstance hands out the
 * shared object, but init must run once with a Context before any other call, since every override
 * forwards to the MMKV handle that init sets. The object acts as both reader and editor, and put
 * and remove calls return MMKV's own editor rather than this wrapper.
 */
package com.dorvarex.callme.framework.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

class MmkvPreferences : SharedPreferences, SharedPreferences.Editor {

    companion object {
        /**
         * The suppression covers the static instance; the object keeps the MMKV handle, not the
         * Context passed to init.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: MmkvPreferences? = null

        private val TAG = MmkvPreferences::class.java.simpleName

        /**
         * Double-checked locking: the volatile field lets the fast path skip the lock once set,
         * and the second check inside synchronized stops two threads from creating separate
         * instances.
         */
        fun getInstance(): MmkvPreferences {
            return instance ?: synchronized(MmkvPreferences::class.java) {
                instance ?: MmkvPreferences().apply {
                    instance = this
                }
            }
        }
    }

    /**
     * Unset until init runs; any forwarding call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: MMKV

    fun init(context: Context) {
        MMKV.initialize(context)
        // MULTI_PROCESS_MODE lets several processes of the app open the same store under this ID;
        // each call to init reopens the store and replaces the handle.
        preferences = MMKV.mmkvWithID("chatlive_mmkv_id", MMKV.MULTI_PROCESS_MODE)
    }

    override fun contains(key: String?) = preferences.contains(key)

    override fun getBoolean(key: String?, defValue: Boolean) = preferences.getBoolean(key, defValue)

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun getInt(key: String?, defValue: Int) = preferences.getInt(key, defValue)

    override fun getAll(): MutableMap<String, *> = preferences.all

    /**
     * Returns MMKV's own editor rather than this object, so puts chained from edit() act on MMKV
     * directly.
     */
    override fun edit(): SharedPreferences.Editor = preferences.edit()

    override fun getLong(key: String?, defValue: Long) = preferences.getLong(key, defValue)

    override fun getFloat(key: String?, defValue: Float) = preferences.getFloat(key, defValue)

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? = preferences.getStringSet(key, defValues)

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun getString(key: String?, defValue: String?): String? = preferences.getString(key, defValue)

    override fun clear(): SharedPreferences.Editor = preferences.clear()

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor = preferences.putLong(key, value)

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor = preferences.putInt(key, value)

    override fun remove(key: String?): SharedPreferences.Editor = preferences.remove(key)

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor = preferences.putBoolean(key, value)

    override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor = preferences.putStringSet(key, values)

    override fun commit() = preferences.commit()

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor = preferences.putFloat(key, value)

    override fun apply() {
        preferences.apply()
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor = preferences.putString(key, value)

    /**
     * Not part of SharedPreferences; raw bytes can only be written through a reference typed as
     * this class.
     */
    fun putBytes(key: String?, value: ByteArray?): SharedPreferences.Editor = preferences.putBytes(key, value)
}
