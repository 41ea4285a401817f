package com.dorvarex.callme.login.util

import com.dorvarex.callme.framework.util.MmkvPreferences

/**
 * Keeps which end-user licence agreements the user has accepted, by type.
 */
object EulaUtil {
    private const val KEY_ACCEPTED = "eula_accepted_"

    fun accept(type: Int) {
        MmkvPreferences.getInstance().putBoolean(KEY_ACCEPTED + type, true).apply()
    }
}
