/*
 * Holds the signed-in account in memory and keeps the last accepted login response in the WUP Jce
 * cache under one key, so initUserInfoFromCache can restore uid, token and profile at start. login
 * and setInitUserInfo send WUP requests through LoginRetrofitApi. On success they go through
 * saveLoginRsp, which updates memory and rewrites the cache, and then they announce the state on
 * EventBus and SlyBus. A login for a new or blank account sets uid and token but leaves profile
 * null, so isLogin stays false until setInitUserInfo completes. tryAutoLogin logs in again only
 * once a uid is set, and clearLoginState undoes everything on logout or a -2 result.
 */
package com.ai.fly.login

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast
import com.ai.fly.base.login.LoginState
import com.ai.fly.base.repository.AppRepository
import com.ai.fly.base.repository.CacheType
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.JceCacheFactory
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.wup.VF.LoginRsp
import com.ai.fly.base.wup.VF.LogoutReq
import com.ai.fly.base.wup.VF.LogoutRsp
import com.ai.fly.base.wup.VF.MultiLangBase
import com.ai.fly.base.wup.VF.LoginReq
import com.ai.fly.base.wup.VF.SetUserInfoReq
import com.ai.fly.base.wup.VF.SetUserInfoRsp
import com.ai.fly.base.wup.VF.UserBase
import com.ai.fly.base.wup.VF.UserId
import com.ai.fly.base.wup.VF.UserInfoReq
import com.ai.fly.base.wup.VF.UserInfoRsp
import com.ai.fly.base.wup.VF.UserProfile
import com.ai.fly.session.EmptyModel
import com.ai.fly.session.UserProfileHolder
import com.ai.fly.utils.AppInfoUtil
import com.bi.baseapi.user.LoginStateMessage
import com.bi.baseapi.user.LoginStateType
import com.sydero.account.AccountManager
import com.dralavo.arch.Component
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.FetchPolicy
import com.dralavo.arch.repository.FetchResult
import com.dralavo.arch.repository.CacheAccessor
import com.dralavo.commonutil.util.PreferenceUtils
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.net.wup.converter.ResponseWrapper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import tv.athena.core.sly.SlyBus
import com.bi.baseapi.service.login.ILoginService as ModulesLoginService

/**
 * Keeps the logged-in user in memory (uid, token, profile) and mirrors the login response into the
 * WUP cache under one key, so initUserInfoFromCache can restore it on the next start. It is the
 * creation modules' login too (their ILoginService, read through LoginHelper).
 */
@Component(LoginService::class)
class LoginServiceImpl : AppRepository(), LoginService, ModulesLoginService {

    /**
     * The single key where every store and load of the login response meets; clearLoginState,
     * saveLoginRsp, setUserRank and initUserInfoFromCache all share it.
     */
    private fun getCacheKey(): String {
        return "user_repository_login_rsp"
    }

    /**
     * Both come from AppRepository during construction; the cache is cast to JceCacheFactory, so
     * construction throws ClassCastException if the WUP cache is of another type.
     */
    private val loginRetrofitApi: LoginRetrofitApi = getRetrofit(ServerApiType.WUP).create(LoginRetrofitApi::class.java)
    private val wupCache: JceCacheFactory = getCacheFactory(CacheType.WUP) as JceCacheFactory

    /**
     * In-memory login state: uid 0 and an empty token mean no account, and profile stays null
     * until saveLoginRsp accepts a response.
     */
    private var _uid = 0L
    private var profile: UserProfile? = null
    private var _token = ""
    /**
     * One UserId instance is reused for every request; getUserId refreshes its token, uid and
     * language before handing it out.
     */
    private var _userId = UserId()

    init {
        val service = ComponentRegistry.getComponent(CommonService::class.java)
        // The country comes from the registered CommonService when there is one, otherwise from
        // AppInfoUtil.
        _userId.sCountry = service?.country ?: AppInfoUtil.getServerCountry()
        _userId.sVersion = AppInfoUtil.getUserAgent()
        _userId.sGuid = AppInfoUtil.getHdid2()
    }

    /**
     * Needs both a profile and a positive uid; after a login that still requires user info, uid is
     * set but profile is null, so this returns false.
     */
    override fun isLogin(): Boolean = profile != null && _uid > 0L

    override fun getUid(): Long = _uid

    override fun getToken(): String = _token

    override fun getUserId(): UserId {
        // Mutates and returns the shared instance, so every holder sees the values written by the
        // latest call.
        _userId.sToken = token
        _userId.lUid = uid

        // The language saved by setLangBase, or an empty string when none has been stored.
        _userId.sLang = PreferenceUtils.getString(R.string.pre_key_language_code, "")
        return _userId
    }

    override fun getUserProfile(): UserProfile? = profile

    override fun login(loginMethod: Int, openId: String?, sIdToken: String?, sBusinessToken: String?): Observable<LoginState> {
        val req = LoginReq()
        req.tId = userId
        req.iLoginMethod = loginMethod
        req.sBusinessToken = sBusinessToken
        req.sIdToken = sIdToken
        req.sOpenId = openId
        // All side effects of a login happen inside this map, so they run only when the returned
        // Observable is subscribed.
        return loginRetrofitApi.login(req).map(Function<ResponseWrapper<LoginRsp>, LoginState> { wupResult ->
            val loginRsp = wupResult.data
            val code = wupResult.code
            val uid = loginRsp?.tProfile?.tBase?.lUid
            var success = false
            val autoLogin: Boolean
            val message: String
            // Success needs a positive uid in the profile and a non-negative code: uid 1001 with
            // code 0 passes, while code -1 or a missing profile goes to the failure branch.
            if (uid != null && uid > 0L && code >= 0) {
                message = loginRsp!!.sMsg
                // The openId and method are remembered so tryAutoLogin can repeat this login
                // later.
                PreferenceUtils.putString(R.string.pre_key_login_open_id, openId)
                PreferenceUtils.putInt(R.string.pre_key_login_method, loginMethod)
                _uid = uid
                _token = loginRsp.sToken ?: ""
                val tBase = loginRsp.tProfile?.tBase
                // a new account, or one without icon and nickname, has to set its user info first
                if (loginRsp.iNew > 0 || TextUtils.isEmpty(tBase?.sIcon) && TextUtils.isEmpty(tBase?.sNickname)) {
                    // The response is not saved here, so profile stays null; LoginViewModel
                    // finishes this case through setInitUserInfo, which saves it.
                    autoLogin = true
                } else {
                    // Memory and cache are updated before listeners hear about the new profile and
                    // the Logined state.
                    saveLoginRsp(loginRsp)
                    EventBus.getDefault().post(UserProfileHolder(loginRsp.tProfile))
                    SlyBus.sendMessage(LoginStateMessage().apply { loginState = LoginStateType.Logined })
                    success = true
                    autoLogin = false
                }
            } else {
                autoLogin = false
                // Code -1 gets a fixed message; other failures use the server's sMsg, or an empty
                // string when no response body came back.
                message = if (code == -1) {
                    "Check token failed"
                } else if (loginRsp != null) {
                    loginRsp.sMsg
                } else {
                    ""
                }
            }
            LoginState(success, code, message, autoLogin, loginRsp)
        })
    }

    override fun initUserInfoFromCache() {
        // Restores the last stored response; saveLoginRsp ignores a null result or one without a
        // positive uid, which leaves the user logged out.
        val rsp: LoginRsp? = wupCache.getCache(LoginRsp::class.java, getCacheKey()).load() as LoginRsp?
        saveLoginRsp(rsp)
    }

    override fun tryAutoLogin() {
        // The check runs on the io scheduler and does nothing unless a uid is already set, for
        // example by initUserInfoFromCache; every result and error is discarded.
        Observable.just(0)
            .subscribeOn(Schedulers.io())
            .doOnNext(Consumer<Int> {
                if (uid > 0) {
                    val openId = PreferenceUtils.getString(R.string.pre_key_login_open_id)
                    // Falls back to method 2 when no method has been stored.
                    val loginMethod = PreferenceUtils.getInt(R.string.pre_key_login_method, 2)
                    login(loginMethod, openId)
                }
            }).subscribe(IgnoreIntegerConsumer(), IgnoreThrowableConsumer())
    }

    private fun login(i: Int, openId: String?) {
        // Repeats the login with only the saved openId and null for both tokens; success is
        // handled inside the public login's map, and only a -2 result changes state here.
        login(i, openId, null, null)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Consumer<LoginState> { state ->
                if (state?.resultCode == -2) {
                    // -2: drop the saved login state
                    clearLoginState()
                }
            }, IgnoreErrorConsumer())
    }

    /**
     * Clear login token and userProfile
     */
    private fun clearLoginState() {
        // The stored method selects which AccountManager logout runs; any value other than 1 or 2
        // skips the account logout and only clears local state.
        val loginMethod = PreferenceUtils.getInt(R.string.pre_key_login_method, 2)

        // 1: Facebook, 2: Google
        when (loginMethod) {
            1 -> AccountManager.getInstance().logout(5)
            2 -> AccountManager.getInstance().logout(6)
        }
        _uid = 0L
        _token = ""
        profile = null
        // Overwrites the cached response with a freshly constructed LoginRsp rather than removing
        // the entry.
        wupCache.getCache(LoginRsp::class.java, getCacheKey()).store(LoginRsp())
        // The open id is blanked, but the stored login method is kept.
        PreferenceUtils.putString(R.string.pre_key_login_open_id, "")
        EventBus.getDefault().post(EmptyModel())
        SlyBus.sendMessage(LoginStateMessage().apply { loginState = LoginStateType.NotLogin })
    }

    /**
     * Save login response and user profile
     */
    private fun saveLoginRsp(rsp: LoginRsp?) {
        // Returns early when the response, its profile, its base or its uid is missing.
        val uid = rsp?.tProfile?.tBase?.lUid ?: return
        // A non-positive uid is ignored, which leaves the current state and the cache untouched.
        if (uid > 0) {
            this._uid = uid
            this._token = rsp?.sToken ?: ""
            this.profile = rsp?.tProfile
            // The accepted response is written back under the shared key, so the cache and memory
            // hold the same response after this call.
            wupCache.getCache(LoginRsp::class.java, getCacheKey()).store(rsp)
        }
    }

    override fun setInitUserInfo(sNickname: String?, sIcon: String?, eMod: Int, loginRsp: LoginRsp?): Observable<Boolean> {
        val req = SetUserInfoReq()
        // tId carries the uid and token that login set, even though profile is still null at this
        // point.
        req.tId = userId
        req.tBase = UserBase()
        req.tBase.sIcon = sIcon
        req.tBase.sNickname = sNickname
        req.eMod = eMod
        return loginRetrofitApi.setUserInfo(req)
            .map(Function<ResponseWrapper<SetUserInfoRsp>, Boolean> { wupResult ->
                val setUserInfoRsp = wupResult.data
                val success: Boolean
                // A returned tBase marks success and replaces the base in the given response;
                // saving that response sets profile and makes isLogin true, but a null loginRsp
                // saves nothing and still returns true.
                if (setUserInfoRsp?.tBase != null) {
                    success = true
                    loginRsp?.tProfile?.tBase = setUserInfoRsp.tBase
                    saveLoginRsp(loginRsp)
                    EventBus.getDefault().post(UserProfileHolder(loginRsp?.tProfile))
                    SlyBus.sendMessage(LoginStateMessage().apply { loginState = LoginStateType.Logined })
                    StatisticsManager.getInstance().onEvent("LoginRegisterSuccess")
                } else {
                    success = false
                    // The failure event records the WUP code, for example "code:-3".
                    StatisticsManager.getInstance().onEvent("LoginRegisterFailed", "code:${wupResult.code}")
                }
                success
            })
    }


    override fun getUserInfo(lUid: Long): Observable<FetchResult<UserInfoRsp>> {
        val userInfoReq = UserInfoReq()
        userInfoReq.lUid = lUid
        // Each uid gets its own cache entry: lUid 42 uses the key getUserInfo_42.
        val cacheKey = String.format("getUserInfo_%d", lUid)
        val cache: CacheAccessor<UserInfoRsp> = wupCache.getCache(UserInfoRsp::class.java, cacheKey)
        // AppRepository.fetch combines the cache accessor and the network call under the CACHE_NET
        // policy.
        return fetch(FetchPolicy.CACHE_NET, cache, loginRetrofitApi.getUserInfo(userInfoReq))
    }

    override fun logout(): Observable<LogoutRsp> {
        val req = LogoutReq()
        // userId is read before clearLoginState runs, and clearLoginState does not touch the
        // shared UserId, so tId keeps the uid and token from before the reset.
        req.tId = userId
        // Local state is cleared at once, before the returned Observable is subscribed and
        // whatever the server answers.
        clearLoginState()
        return loginRetrofitApi.logout(req)
    }

    override fun gotoLogin(activity: Activity?, from: String?) {
        LoginActivity.start(activity, from)
    }

    override fun getWebToken(): String = _token

    /**
     * The numeric origin is passed on as text, so 3 becomes "3".
     */
    override fun showLoginDialog(activity: Activity?, from: Int) = gotoLogin(activity, from.toString())

    override fun doLoginFail(activity: Activity?, message: String?, code: Int) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun setLangBase(multiLangBase: MultiLangBase?) {
        if (multiLangBase != null) {
            // Stored under the key that getUserId reads, so the next request carries this
            // language.
            PreferenceUtils.putString(R.string.pre_key_language_code, (multiLangBase.sLangCode))
        }
    }

    override fun setUserRank(rank: Int) {
        // Updates the in-memory rank, then copies the profile into the cached response and saves
        // it; with no profile the cached tProfile becomes null, and saveLoginRsp returns without
        // storing.
        profile?.iRank = rank
        var loginRsp: LoginRsp? = wupCache.getCache(LoginRsp::class.java, getCacheKey()).load() as LoginRsp?
        loginRsp?.tProfile = profile
        saveLoginRsp(loginRsp)
    }

    companion object
}
