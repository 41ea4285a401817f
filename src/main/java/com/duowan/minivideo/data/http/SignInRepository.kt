/*
 * Sends sign-in requests and remembers, for each logged-in uid, whether the sign-in info allows
 * skipping the mark. getSignInfoInfo writes that flag and isSkipMark reads it back for the current
 * uid. isSkipMark therefore stays false until getSignInfoInfo has emitted for that uid.
 */
package com.duowan.minivideo.data.http

import com.duowan.basesdk.http.BaseRepository
import com.duowan.basesdk.http.EnvHost
import com.duowan.basesdk.login.LoginUtil
import com.duowan.minivideo.config.UriProvider
import com.duowan.minivideo.data.bean.SignInInfoResp
import com.duowan.minivideo.data.bean.SignInResp
import com.duowan.minivideo.data.http.api.iSodaApi
import io.reactivex.Observable

/**
 * Text:签到仓库类
 */
object SignInRepository : BaseRepository<iSodaApi>() {

    override fun getEnvHost(): EnvHost {
        return object : EnvHost {
            override fun devHost(): String = UriProvider.ISODA_CONFIG_TEST

            override fun testHost(): String = UriProvider.ISODA_CONFIG_TEST

            override fun productHost(): String = UriProvider.ISODA_CONFIG
        }
    }

    override fun getType(): Class<iSodaApi> = iSodaApi::class.java

    /**
     * The map is keyed by uid, so one account's flag is never read for another account.
     */
    private var skipMap: MutableMap<Long, Boolean> = mutableMapOf()

    /**
     * A missing entry and a stored false both give false.
     */
    fun isSkipMark() = skipMap[LoginUtil.getUid()] == true

    /** 签到  */
    fun signIn(appid: String, sign: String, commonParams: String): Observable<ResultRoot<SignInResp>> {
        return api.signIn(appid, sign, commonParams)
    }

    fun getSignInfoInfo(appid: String, sign: String, commonParams: String): Observable<ResultRoot<SignInInfoResp>> {
        // doAfterNext stores the flag only after the subscriber's onNext returns, so isSkipMark
        // still gives the old value inside that callback. When data is null, false is stored. The
        // uid is read when the response arrives.
        return api.getSignInInfo(appid, sign, commonParams).doAfterNext {
            skipMap[LoginUtil.getUid()] = it.data?.canSkipMark() == true
        }
    }
}
