/*
 * Signs a user in through LoginLite, either by phone and SMS code or by a third-party platform's
 * openId and token. Both login paths end in onResult, which turns a result with code 0 into a kept
 * account. It stores the account, records the platform name under KEY_PLATFORM, posts the login
 * events and then calls back. Any other code goes straight to the callback's onError.
 * currentAccount reads the stored platform name back, and logout writes None into it.
 */
package com.duowan.minivideo.login.oversea

import android.content.Context
import com.duowan.baseapi.service.share.wrapper.PlatformData
import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.bi.baseapi.user.LoginStateMessage
import com.duowan.baseapi.user.Account
import com.duowan.baseapi.user.LoginStateEvent
import com.duowan.baseapi.user.LoginStateType
import com.duowan.baseapi.user.LoginSucceedEvent
import com.duowan.baseapi.user.UserEvent
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.pref.PreferenceStore
import com.yy.mobile.util.log.MLog
import com.yy.platform.loginlite.LoginLite
import com.yy.platform.loginlite.SmsCodeCallback
import tv.athena.core.sly.SlyBus

/**
 * The overseas login: phone + SMS code, or a Facebook / Google sign-in's token, through the YY
 * loginlite sign-in service. A login that passes is kept by [AccountHelper] (uid, the service's
 * credential as sign and token) with the platform it came through, and told on the bus.
 */
object OverseaLoginManager {
    private const val TAG = "OverseaLoginManager"
    private const val KEY_PLATFORM = "oversea_login_platform"

    /**
     * Lets Java callers reach the object as a static field.
     */
    @JvmField
    val instance = this

    private var context: Context? = null

    fun init(context: Context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.applicationContext
        MLog.info(TAG, "init, logged in: ${checkLogin()}")
    }

    fun requestSms(phone: String, type: Int, callback: SmsCodeCallback) {
        LoginLite.requestSms(phone, type, callback)
    }

    fun validSms(phone: String, code: String, callback: OverseaLoginCallback) {
        onResult(LoginLite.loginBySms(phone, code), PlatformDef.Phone, callback)
    }

    fun login(platform: PlatformData, callback: OverseaLoginCallback) {
        // A platform with no type is sent as None. Its enum ordinal is the third-party type number
        // that LoginLite receives.
        val type = platform.type ?: PlatformDef.None
        onResult(LoginLite.loginByThirdParty(type.ordinal, platform.db.openId, platform.db.token), type, callback)
    }

    private fun onResult(result: LoginLite.Result, platform: PlatformDef, callback: OverseaLoginCallback) {
        // Any non-zero code is a refusal. The exception argument is null because the failure comes
        // only as a code.
        if (result.code != 0) {
            MLog.warn(TAG, "login by $platform refused: ${result.code}")
            callback.onError(result.code, null)
            return
        }
        // result.credit is passed as both of the last two arguments.
        AccountHelper.setAccount(result.uid, result.credit, result.credit)
        PreferenceStore.getInstance().putString(KEY_PLATFORM, platform.name)
        EventBus.getDefault().post(UserEvent(result.uid, platform))
        EventBus.getDefault().post(LoginSucceedEvent(result.uid))
        EventBus.getDefault().post(LoginStateEvent(LoginStateType.Logined))
        // This LoginStateType comes from the com.bi package, not the imported one, because it is
        // the type the SlyBus message carries.
        SlyBus.sendMessage(LoginStateMessage().apply { loginState = com.bi.baseapi.user.LoginStateType.Logined })
        callback.onSuccess()
    }

    fun checkLogin(): Boolean = AccountHelper.isLoggedIn()

    fun currentAccount(): Account? {
        if (!checkLogin()) {
            return null
        }
        val name = PreferenceStore.getInstance().getString(KEY_PLATFORM, PlatformDef.None.name)
        // A stored name that matches no PlatformDef falls back to None, where valueOf would throw.
        val platform = PlatformDef.values().firstOrNull { it.name == name } ?: PlatformDef.None
        return Account(AccountHelper.getUid(), platform)
    }

    fun logout() {
        PreferenceStore.getInstance().putString(KEY_PLATFORM, PlatformDef.None.name)
    }

    /** The login token of the account ("" when nobody is logged in); one token serves every key. */
    fun getTokenByKey(key: String): String = if (checkLogin()) AccountHelper.getToken() else ""
}
