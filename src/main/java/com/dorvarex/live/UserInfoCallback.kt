/*
 * Adapts a generic ResponseMessage reply into a typed UserInfo callback. On success it parses the
 * reply's data string with Gson and forwards the result, the reply code and the message to the
 * wrapped IMessageCallback3. On failure it forwards the failure's code and exception. A null
 * wrapped callback drops both outcomes.
 */
package com.dorvarex.live

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.ResponseMessage
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

class UserInfoCallback(private val callback: IMessageCallback3<UserInfo>?) : IMessageCallback2<ResponseMessage> {

    override fun get(): ResponseMessage {
        return ResponseMessage()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(errorCode.code, e)
    }

    override fun onMessageSuccess(response: MessageResponse<ResponseMessage>) {
        val originStr = response.message.data
        // The TypeToken subclass gives Gson UserInfo as a runtime Type for fromJson.
        val type = UserInfoTypeToken().type
        Logger.info("ServiceWorker", "gsonConvert type R is " + UserInfo::class.java.simpleName)
        // Malformed JSON yields null rather than a failure, so the caller still receives
        // onMessageSuccess with a null object and the reply's own code and msg.
        val resultData: UserInfo? = try {
            Gson().fromJson<UserInfo>(originStr, type)
        } catch (e: JsonSyntaxException) {
            Logger.e("ServiceWorker", " gsonConvert  error, source json --> $originStr")
            e.printStackTrace()
            null
        }
        Logger.debug(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $resultData" + " origin =" + response.message.data
        )
        // 回调到客户端
        callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
    }
}
