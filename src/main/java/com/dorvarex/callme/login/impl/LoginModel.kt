/*
 * Keeps the user-info side of login in one singleton: a uid-keyed cache of UserInfo and a LiveData
 * carrying the signed-in user's info. Lookups go through fetchUserInfos, which either answers from
 * the cache or sends getUserInfos to the lpfUser service; updateUserInfoByProps and loginSuccess
 * send their own requests. Each request gets a callback object whose get() supplies an empty
 * response message, and whose success path writes returned users into the cache before telling the
 * caller. After loginSuccess succeeds it re-fetches that uid with no callback, and that fetch is
 * the path that can push the user into the LiveData.
 */
package com.dorvarex.callme.login.impl

import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.service.ServiceRequest
import com.dorvarex.callme.framework.service.ServiceSender
import com.dorvarex.callme.login.ILoginService
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.auth.api.AuthInfo
import tv.athena.auth.api.AuthModel
import tv.athena.klog.api.KLog
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.FP

internal object LoginModel {
    /**
     * Set only in UserInfosCallback, when a returned uid equals AuthModel.currentUid(). It is
     * assigned with value =, which LiveData requires on the main thread.
     */
    private val loginUserInfoLive = MutableLiveData<LpfUser.UserInfo>()
    /**
     * Entries are overwritten by uid from each successful response and never removed here.
     */
    private val userInfoCache = HashMap<Long, LpfUser.UserInfo>()

    /**
     * Answers from the local cache when all of the users are cached, otherwise requests them from the service.
     */
    fun fetchUserInfos(
        uids: LongArray,
        callback: ILoginService.UserInfoCallback<Array<LpfUser.UserInfo>>?,
    ) {
        // With a null callback the cache is skipped and a request is always sent; loginSuccess
        // relies on this to force a refresh.
        if (callback != null) {
            val results = ArrayList<LpfUser.UserInfo>()
            for (uid in uids) {
                if (userInfoCache.containsKey(uid)) {
                    userInfoCache[uid]?.let { results.add(it) }
                }
            }
            // The cache answers only when every uid is cached. Otherwise all uids are requested,
            // so [1, 2] with only 1 cached asks the service for both.
            if (!FP.empty(results) && results.size == uids.size) {
                callback.onSuccess(results.toTypedArray())
                return
            }
        }

        // Reached with a null callback, a partial cache hit, or an empty uids array (results is
        // then empty too). The whole uids array is sent.
        requestUserInfos(uids, UserInfosCallback(callback))
    }

    /**
     * Bridges a getUserInfos response to the caller. Code 0 fills the cache and may update the
     * LiveData; any other code, or a transport failure, goes to onFailure. The caller callback may
     * be null, in which case only the cache and LiveData side effects happen.
     */
    class UserInfosCallback(private val callback: ILoginService.UserInfoCallback<Array<LpfUser.UserInfo>>?) :
        IMessageCallback2<LpfUser.GetUserInfoResp> {
        override fun onMessageSuccess(response: MessageResponse<LpfUser.GetUserInfoResp>) {
            if ((response.message as LpfUser.GetUserInfoResp).code == 0) {
                for (it in (response.message as LpfUser.GetUserInfoResp).userInfos) {
                    userInfoCache[it.uid] = it
                    // currentUid() is read for each entry, so only the entry for the uid signed in
                    // when the response arrives reaches the LiveData.
                    if (AuthModel.currentUid() == it.uid) {
                        loginUserInfoLive.value = it
                    }
                }
                // The caller gets the array as returned; nothing here matches it against the uids
                // that were asked for.
                callback?.onSuccess((response.message as LpfUser.GetUserInfoResp).userInfos)
            } else {
                callback?.onFailure(
                    (response.message as LpfUser.GetUserInfoResp).code,
                    (response.message as LpfUser.GetUserInfoResp).message
                )
            }
        }

        override fun onMessageFail(
            errorCode: ServiceFailResult,
            ex: Exception?,
        ) {
            // The ServiceFailResult's code and description are forwarded, and the exception is
            // dropped.
            callback?.onFailure(errorCode.code, errorCode.description)
        }

        /**
         * Supplies an empty GetUserInfoResp. onMessageSuccess casts response.message to that same
         * type, so the two must stay in step.
         */
        override fun get(): MessageNano {
            return newResponse()
        }

        fun newResponse(): LpfUser.GetUserInfoResp {
            return LpfUser.GetUserInfoResp()
        }
    }

    private fun requestUserInfos(
        uids: LongArray,
        callback: IMessageCallback2<LpfUser.GetUserInfoResp>,
    ) {
        val req = LpfUser.GetUserInfoReq().apply {
            this.uids = uids
        }
        // All three requests in this object target "lpfUser" and repeat the method name in the
        // first and last arguments.
        ServiceSender.send(ServiceRequest("getUserInfos", "lpfUser", req, "getUserInfos"), callback)
    }

    /**
     * 提交更新
     */
    fun updateUserInfoByProps(
        props: Map<String, String>,
        callback: ILoginService.UserInfoCallback<LpfUser.UserInfo>?,
    ) {
        // The map is passed through unchecked, so an empty map is still sent.
        val req = LpfUser.UpdateUserInfoByPropsReq().apply {
            this.props = props
        }
        ServiceSender.send(
            ServiceRequest(
                "updateUserInfoByProps",
                "lpfUser",
                req,
                "updateUserInfoByProps"
            ),
            UpdateUserInfoCallback(callback)
        )
    }

    /**
     * On code 0 with a non-null userInfo, the cache entry for that uid is replaced and the caller
     * gets it. Code 0 with no userInfo is reported through onFailure with code 0. The LiveData is
     * not updated here, even for the signed-in user.
     */
    class UpdateUserInfoCallback(private val callback: ILoginService.UserInfoCallback<LpfUser.UserInfo>?) :
        IMessageCallback2<LpfUser.UpdateUserInfoResp> {
        override fun get(): MessageNano {
            return newResponse()
        }

        override fun onMessageSuccess(resp: MessageResponse<LpfUser.UpdateUserInfoResp>) {
            KLog.info(
                "LoginModel",
                "loginSuccessReq success %s",
                (resp.message as LpfUser.UpdateUserInfoResp).toString()
            )
            if ((resp.message as LpfUser.UpdateUserInfoResp).code == 0 && (resp.message as LpfUser.UpdateUserInfoResp).userInfo != null) {
                userInfoCache[(resp.message as LpfUser.UpdateUserInfoResp).userInfo.uid] =
                    (resp.message as LpfUser.UpdateUserInfoResp).userInfo
                callback?.onSuccess((resp.message as LpfUser.UpdateUserInfoResp).userInfo)
            } else {
                callback?.onFailure(
                    (resp.message as LpfUser.UpdateUserInfoResp).code,
                    (resp.message as LpfUser.UpdateUserInfoResp).message
                )
            }
        }

        override fun onMessageFail(
            errorCode: ServiceFailResult,
            ex: Exception?,
        ) {
            KLog.info(
                "LoginModel",
                "loginSuccessReq fail code %d error %s",
                errorCode
            )
            callback?.onFailure(errorCode.code, errorCode.description)
        }

        fun newResponse(): LpfUser.UpdateUserInfoResp {
            return LpfUser.UpdateUserInfoResp()
        }
    }

    fun getLoginUserInfo(): MutableLiveData<LpfUser.UserInfo> {
        return loginUserInfoLive
    }

    /**
     * Registers a completed sign-in with the service. An empty nickname is replaced by the uid as
     * text, so uid 12345 with no nickname is sent as "12345".
     */
    fun loginSuccess(info: AuthInfo, callback: ILoginService.UserInfoCallback<LpfUser.UserInfo>?) {
        val req = LpfUser.LoginSuccessReq().apply {
            nickName = if (FP.empty(info.nickname)) info.uid.toString() else info.nickname
            avatarUrl = info.avatar.toString()
            gender = info.gender
        }
        ServiceSender.send(
            ServiceRequest(
                "loginSuccess",
                "lpfUser",
                req,
                "loginSuccess"
            ),
            LoginSuccessCallback(callback, info)
        )
    }

    /**
     * The AuthInfo is kept only so its uid can be re-fetched after success.
     */
    class LoginSuccessCallback(
        private val callback: ILoginService.UserInfoCallback<LpfUser.UserInfo>?,
        private val info: AuthInfo, //auth info
    ) : IMessageCallback2<LpfUser.LoginSuccessResp> {
        override fun get(): MessageNano {
            return newResponse()
        }

        override fun onMessageSuccess(resp: MessageResponse<LpfUser.LoginSuccessResp>) {
            KLog.info(
                "LoginModel",
                "loginSuccessReq success %s",
                (resp.message as LpfUser.LoginSuccessResp).toString()
            )
            // As with updates, code 0 without a userInfo counts as failure and reports code 0 with
            // the response message.
            if ((resp.message as LpfUser.LoginSuccessResp).code == 0 && (resp.message as LpfUser.LoginSuccessResp).userInfo != null) {
                userInfoCache[(resp.message as LpfUser.LoginSuccessResp).userInfo.uid] =
                    (resp.message as LpfUser.LoginSuccessResp).userInfo
                callback?.onSuccess((resp.message as LpfUser.LoginSuccessResp).userInfo)
                // Runs after the caller's onSuccess. With a null callback it bypasses the cache
                // and requests this uid, and UserInfosCallback publishes the result to the
                // LiveData when it matches the current uid.
                fetchUserInfos(longArrayOf(info.uid), null)
            } else {
                callback?.onFailure(
                    (resp.message as LpfUser.LoginSuccessResp).code,
                    (resp.message as LpfUser.LoginSuccessResp).message
                )
            }
        }

        override fun onMessageFail(
            errorCode: ServiceFailResult,
            ex: Exception?,
        ) {
            KLog.info(
                "LoginModel",
                "loginSuccessReq fail code %d error %s",
                errorCode
            )
            callback?.onFailure(errorCode.code, errorCode.description)
        }

        fun newResponse(): LpfUser.LoginSuccessResp {
            return LpfUser.LoginSuccessResp()
        }
    }
}
