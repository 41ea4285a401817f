/*
 * Loads user profiles from a local object box and a remote user service, and keeps an in-memory
 * copy of the signed-in user's own profile. The mode bitmask picks the sources. Bit 1 answers
 * synchronously from the box through onCache. Bit 16 sends a getUserInfo message whose reply
 * UserInfoMessageCallback parses; the result is then saved to the box and passed to onRemote. The
 * synchronous getUserInfo(uid) reads the memory copy or the box, and if the own profile is missing
 * it starts a remote fetch in the background.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BoxStoreHolder
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.personal.api.IUserInfoService
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AuthInfo
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

@ServiceRegister(serviceInterface = IUserInfoService::class)
class UserInfoServiceImpl : IUserInfoService {

    companion object {
        private val TAG = UserInfoServiceImpl::class.java.simpleName
    }

    /**
     * Created on first use, so BoxStoreHolder.boxStore must be initialised before any lookup.
     */
    private val userInfoBox by lazy {
        BoxStoreHolder.boxStore.boxFor(UserInfo::class.java)
    }

    /**
     * Set only after a successful remote fetch for the own uid, so it stays null until one
     * completes.
     */
    private var cachedUserInfo: UserInfo? =null

    /**
     * The uid that cachedUserInfo belongs to.
     */
    private var cachedUid: Long = 0

    /**
     * Never returns null: a missing profile or a non-positive own uid yields an empty UserInfo.
     */
    override fun getMyUserInfo() : UserInfo{
        return getUserInfo(AuthInfo.getMyUid()) ?: UserInfo()
    }

    override fun getUserInfo(uid: Long): UserInfo? {
        if(uid <= 0) return null
        if(uid == AuthInfo.getMyUid()){
            // The memory copy is used only when it was fetched for the uid now signed in, so a
            // copy left from another account is ignored.
            if(null != cachedUserInfo && cachedUid == uid) return cachedUserInfo
        }
        val dbData = userInfoBox.get(uid)
        // 没有取到自己本地缓存,这里尝试去重新获取
        if(null == dbData && uid == AuthInfo.getMyUid()){
            Logger.debug(TAG,"getUserInfo self uid = $uid is null,to request remote...")
            // Mode 16 is remote-only and the listener overrides nothing, so this call still
            // returns null; the fetched profile lands in the box and the memory copy for later
            // calls.
            getUserInfo(uid,16,object : OnValueListener<UserInfo> {})
        }
        return dbData
    }

    override fun getUserInfo(uid: Long, mode: Int, onValueListener: OnValueListener<UserInfo>) {
        getUserInfo(uid, false, mode, onValueListener)
    }

    override fun getUserInfo(
        uid: Long,
        basicInfoCheck: Boolean,
        mode: Int,
        onValueListener: OnValueListener<UserInfo>
    ) {
        // cache
        if (mode and 1 == 1) {
            // A non-positive uid gives onCache(null) without touching the box. With mode 17 (1
            // plus 16), onCache fires before the request below is sent, and mode 0 never calls the
            // listener.
            if(uid <= 0){
                onValueListener.onCache(null)
            }else{
                val dbData = userInfoBox.get(uid)
                onValueListener.onCache(dbData)
            }
        }
        // remote
        if (mode and 16 == 16) {
            val params = hashMapOf("uid" to uid, "basicInfoCheck" to basicInfoCheck)
            val callback = object : IMessageCallback3<UserInfo> {
                override fun onMessageSuccess(info: UserInfo?, code: Int, msg: String) {

                    if(null != info){
                        // The profile is stored before onRemote, so a listener that reads the box
                        // sees the fresh value. A null info is neither stored nor cached but is
                        // still forwarded.
                        userInfoBox.put(info)
                        if(uid == AuthInfo.getMyUid()){
                            cachedUserInfo = info
                            cachedUid = uid
                        }
                    }
                    onValueListener.onRemote(info, code, msg)
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    // Failures leave the box and the memory copy unchanged.
                    onValueListener.onError(errorCode, ex)
                }
            }
            val headers = HashMap<String, String>()
            // 请求参数转成 json
            val json = if (params.isNotEmpty()) {
                try {
                    // If serialisation throws JsonIOException, the request goes out with an empty
                    // JSON object instead of failing.
                    Gson().toJson(params)
                } catch (e: JsonIOException) {
                    Logger.error(
                        "ServiceWorker",
                        " parse map --> $params  to json string failed !!  msg --> ${e.message}"
                    )
                    e.printStackTrace()
                    "{}"
                }
            } else {
                "{}"
            }
            // The reply arrives asynchronously through UserInfoMessageCallback, which unwraps it
            // before the callback above runs.
            ServiceMessenger.sendMessage(
                "callme_user",
                "getUserInfo",
                json,
                UserInfoMessageCallback(callback),
                "",
                headers
            )
        }
    }

    /**
     * Callback to service message.
     */
    class UserInfoMessageCallback(
        private val callback: IMessageCallback3<UserInfo>?
    ) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        override fun get(): CommonPbConfig.ResponseMessage = CommonPbConfig.ResponseMessage()

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Only the numeric code of the failure result is forwarded.
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val data = response.message.data
            val type: Type = object : TypeToken<UserInfo>() {}.type
            Logger.info("ServiceWorker", "gsonConvert type R is " + UserInfo::class.java.simpleName)
            // Malformed JSON in data becomes a null info rather than a failure, so the wrapped
            // callback still gets onMessageSuccess with the server's code and msg.
            val info: UserInfo? = try {
                Gson().fromJson<UserInfo>(data, type)
            } catch (e: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            Logger.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $info origin =" + response.message.data
            )
            callback?.onMessageSuccess(info, response.message.code, response.message.msg)
        }
    }
}
