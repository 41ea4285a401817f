package com.duowan.minivideo.login.config

import com.duowan.basesdk.pref.PreferenceStore

/**
 * What the login keeps between screens and runs: when an SMS code was last sent to each phone.
 */
class LoginConfig private constructor() {

    /** When a code was last sent to the full phone number (ms; 0 when never). */
    fun mLastTicketTime(phone: String): Long = PreferenceStore.getInstance().getLong(KEY_SMS_TIME + phone, 0L)

    fun mSaveSendSMSLastTime(phone: String) {
        PreferenceStore.getInstance().putLong(KEY_SMS_TIME + phone, System.currentTimeMillis())
    }

    companion object {
        private const val KEY_SMS_TIME = "login_sms_sent_time_"
        private val INSTANCE = LoginConfig()

        @JvmStatic
        fun instance(): LoginConfig = INSTANCE
    }
}
