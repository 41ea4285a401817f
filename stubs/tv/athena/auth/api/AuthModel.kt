// Stand-in for the tv.athena framework's auth SDK (sign-in service): phone + SMS code login. The sign-in service is
// not rebuilt: an SMS code is "sent" as the one code this stand-in then accepts for that phone (it is readable via
// lastCode, as the user would read the SMS); each phone keeps one uid, handed out in the order phones first log in.
// Third-party sign-in goes through tv.athena.thirdparty's ThirdPartyManager (Instagram, Snapchat).
package tv.athena.auth.api

import android.app.Activity
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyManager
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

object AuthModel {
    private val listeners = CopyOnWriteArrayList<IAuthListener>()
    private val uids = HashMap<String, Long>()
    private val codes = HashMap<String, String>()
    private val credits = HashMap<Long, String>()
    private val tokens = HashMap<Long, String>()
    private var nextUid = 10001L
    private var current: AuthInfo? = null

    /** The code most recently sent to the phone, as its SMS would show it. */
    @JvmStatic
    fun lastCode(countryCode: Int, phone: String): String? = codes["$countryCode-$phone"]

    @JvmStatic
    fun addListener(listener: IAuthListener, @Suppress("UNUSED_PARAMETER") mainThread: Boolean) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: IAuthListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun requestVerificationCode(countryCode: Int, phone: String) {
        val result = if (countryCode <= 0 || phone.isBlank()) {
            AuthFailResult(1, "invalid phone number")
        } else {
            codes["$countryCode-$phone"] = String.format("%04d", Random.nextInt(10000))
            AuthFailResult(0, "")
        }
        listeners.forEach { it.onRequestVerificationCodeRes(result) }
    }

    @JvmStatic
    fun loginWithVerificationCode(countryCode: Int, phone: String, code: String) {
        val key = "$countryCode-$phone"
        if (codes[key] == null || codes[key] != code) {
            listeners.forEach { it.onLoginFailed(AuthFailResult(2, "wrong verification code")) }
            return
        }
        codes.remove(key)
        val isNew = key !in uids
        val uid = uids.getOrPut(key) { nextUid++ }
        val account = AuthInfo(uid, isNewUser = isNew)
        current = account
        listeners.forEach { it.onLoginInterceptor(account) }
    }

    /**
     * Signs in with the platform's own sign-in (ThirdPartyManager): its account (the platform's user id, or its name
     * where it gives none) keeps one uid, like a phone.
     */
    @JvmStatic
    fun loginWithThirdParty(activity: Activity, product: Any) {
        if (product !is ThirdPartyProduct || activity !is AeFragmentActivity) {
            listeners.forEach { it.onLoginFailed(AuthFailResult(3, "$product sign-in is not available")) }
            return
        }
        ThirdPartyManager.setListener(object : IThirdPartyListener {
            override fun onCancel(tProduct: ThirdPartyProduct) {
                ThirdPartyManager.release()
                listeners.forEach { it.onLoginCancel() }
            }

            override fun onTPLFailed(tProduct: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
                ThirdPartyManager.release()
                listeners.forEach { it.onLoginFailed(AuthFailResult(3, result.desc)) }
            }

            override fun onTPLSuccess(tProduct: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
                ThirdPartyManager.release()
                val key = "$tProduct:" + userInfo.uid.ifEmpty { userInfo.nickName }
                val isNew = key !in uids
                val uid = uids.getOrPut(key) { nextUid++ }
                val account = AuthInfo(uid, userInfo.nickName, userInfo.headUrl.toString(), isNewUser = isNew)
                current = account
                listeners.forEach { it.onLoginInterceptor(account) }
            }
        })
        ThirdPartyManager.login(activity, product)
    }

    /**
     * Logs in with a device's token (the guest client sends its device id): each token keeps one uid. The login
     * counts at once; the listeners hear of it on the main thread, after the caller has had the chance to add one.
     */
    @JvmStatic
    fun loginWithDeviceId(channel: String, token: String, tokenType: Int, openId: String, ext1: String, ext2: String) {
        val main = android.os.Handler(android.os.Looper.getMainLooper())
        if (token.isBlank()) {
            main.post { listeners.forEach { it.onLoginFailed(AuthFailResult(1, "no $channel token")) } }
            return
        }
        val key = "$channel:$token"
        val isNew = key !in uids
        val account = AuthInfo(uids.getOrPut(key) { nextUid++ }, isNewUser = isNew)
        current = account
        main.post { listeners.forEach { it.onLoginSuccess(account) } }
    }

    /** The session token of the logged-in user (one per user, made on first request); empty when none is logged in. */
    @JvmStatic
    fun getToken(): String {
        val uid = getUid()
        if (uid == 0L) return ""
        return tokens.getOrPut(uid) { java.util.UUID.randomUUID().toString() }
    }

    /** A one-time password of the logged-in user for a web login (ticket): a new random one each time; empty when none is logged in. */
    @JvmStatic
    fun oneTimePassword(): String = if (current == null) "" else java.util.UUID.randomUUID().toString().replace("-", "")

    /** Keeps the login credit the server gave a user (after binding a phone): that user is now the one logged in. */
    @JvmStatic
    fun saveCredit(uid: Long, credit: String?) {
        credits[uid] = credit ?: ""
        current = AuthInfo(uid)
    }

    /** Keeps the profile of the logged-in user; from here on the login counts. */
    @JvmStatic
    fun saveUserInfo(uid: Long, nickname: String?, avatar: String?, isNewUser: Boolean) {
        val info = AuthInfo(uid, nickname, avatar, current?.gender ?: 0, isNewUser)
        current = info
        listeners.forEach { it.onLoginSuccess(info) }
    }

    @JvmStatic
    fun isLogin(): Boolean = current != null

    @JvmStatic
    fun getUid(): Long = current?.uid ?: 0L

    @JvmStatic
    fun currentUid(): Long = getUid()

    /** The logged-in account, null when none is. */
    @JvmStatic
    fun getAccount(): AuthInfo? = current

    /** The uid of the device's anonymous account: none is signed in here, so 0. */
    @JvmStatic
    fun getAnonymousUid(): Long = 0L

    @JvmStatic
    fun logout() {
        val uid = getUid()
        current = null
        tv.athena.core.sly.EventBus2.post(tv.athena.auth.api.event.LogoutEvent(uid))
    }
}
