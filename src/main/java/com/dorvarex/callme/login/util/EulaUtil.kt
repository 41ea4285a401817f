package com.dorvarex.callme.login.util

import android.content.Intent
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.login.activity.EULAActivity
import tv.athena.util.AppContextHolder

/**
 * Keeps which end-user licence agreements the user has accepted, by type, and whether the user unticked the
 * agreement box; until the agreement stands, a login action first opens the EULA screen, which posts the action once
 * the user agrees.
 */
object EulaUtil {
    private const val KEY_ACCEPTED = "eula_accepted_"
    private const val KEY_UNCHECKED = "eula_unchecked"

    fun accept(type: Int) {
        MmkvPreferences.getInstance().putBoolean(KEY_ACCEPTED + type, true).apply()
    }

    fun isEulaUnchecked(): Boolean = MmkvPreferences.getInstance().getBoolean(KEY_UNCHECKED, false)

    fun setEulaUnchecked(unchecked: Boolean) {
        MmkvPreferences.getInstance().putBoolean(KEY_UNCHECKED, unchecked).apply()
    }

    /** True when the action waits for the EULA screen (opened here); false when it may run now. */
    fun interceptAction(action: String): Boolean {
        if (!isEulaUnchecked() && MmkvPreferences.getInstance().getBoolean(KEY_ACCEPTED + 0, false)) return false
        val context = AppContextHolder.appContext
        context.startActivity(Intent(context, EULAActivity::class.java).putExtra("action", action)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }
}
