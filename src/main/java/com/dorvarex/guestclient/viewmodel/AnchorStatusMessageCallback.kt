/*
 * Turns a service reply whose data field holds JSON text into an AnchorStatus for an
 * IMessageCallback3 listener. get hands out a new empty ResponseMessage on each call. On success
 * the data is parsed with Gson. Malformed JSON is logged and leaves the value null, but the
 * listener is still told of success, along with the reply's code and msg. Transport failures pass
 * on only the status code and the exception.
 */
package com.dorvarex.guestclient.viewmodel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

class AnchorStatusMessageCallback(private val callback: IMessageCallback3<AnchorStatus>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {
    override fun get(): CommonPbConfig.ResponseMessage {
        return createResponse()
    }

    fun createResponse(): CommonPbConfig.ResponseMessage {
        return CommonPbConfig.ResponseMessage()
    }

    override fun onMessageFail(status: ServiceFailResult, ex: Exception?) {
        callback?.onMessageFail(status.code, ex)
    }

    override fun onMessageSuccess(result: MessageResponse<CommonPbConfig.ResponseMessage>) {

        val jsonResult = (result.message as CommonPbConfig.ResponseMessage).data

        val typeToken = object : TypeToken<AnchorStatus>() {}.type
        Logger.info("ServiceWorker", "gsonConvert type R is ${AnchorStatus::class.java.simpleName}")

        // Stays null if parsing throws JsonSyntaxException. Other exceptions from fromJson are not
        // caught here.
        var tData: AnchorStatus? = null
        try {
            tData = Gson().fromJson<AnchorStatus>(jsonResult, typeToken)
        } catch (e: JsonSyntaxException) {
            Logger.error("ServiceWorker", " gsonConvert  error, source json --> $jsonResult")
            e.printStackTrace()
        }

        Logger.verbose("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $tData origin =${(result.message as CommonPbConfig.ResponseMessage).data}")

        // Success is reported even when tData is null, so listeners cannot tell a parse error from
        // an empty payload.
        callback?.onMessageSuccess(tData, (result.message as CommonPbConfig.ResponseMessage).code, (result.message as CommonPbConfig.ResponseMessage).msg)

    }
}
