/*
 * Turns a raw service response into a typed result for an IMessageCallback3. On success the
 * response's data string is parsed with Gson into LivePageData and passed on with the response's
 * code and msg. On failure only the failure code and exception are passed on. When the wrapped
 * callback is null, both outcomes are dropped silently.
 */
package com.dorvarex.guestclient.live

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

class AnchorPageRequestCallback(private val callback: IMessageCallback3<LivePageData>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

    /**
     * Returns a new, empty ResponseMessage on every call.
     */
    override fun get(): CommonPbConfig.ResponseMessage {
        return CommonPbConfig.ResponseMessage()
    }

    override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
        val resultJson = (response.message as CommonPbConfig.ResponseMessage).data
        val type = object : TypeToken<LivePageData>() {}.type
        Logger.debug("ServiceWorker", "gsonConvert type R is ${LivePageData::class.java.simpleName}")
        var resultData: LivePageData? = null
        // Malformed JSON is logged and leaves resultData null, so the caller still gets
        // onMessageSuccess, with null data but the server's code and msg.
        try {
            resultData = Gson().fromJson(
                    resultJson, type)
        } catch (e: JsonSyntaxException) {
            Logger.error("ServiceWorker"," gsonConvert  error, source json --> $resultJson")
            e.printStackTrace()
        }
        Logger.info("ServiceWorker","IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as CommonPbConfig.ResponseMessage).data}")
        val code = (response.message as CommonPbConfig.ResponseMessage).code
        val msg = (response.message as CommonPbConfig.ResponseMessage).msg
        //返回结果回调请求发起方
        callback?.apply {
            onMessageSuccess(resultData, code, msg)
        }

    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        // Only errorCode.code is forwarded, not the rest of the failure result.
        callback?.apply {
            onMessageFail(errorCode.code,e)
        }
    }
}
