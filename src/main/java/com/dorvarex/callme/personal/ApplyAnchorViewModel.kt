/*
 * Submits an anchor application to the "apply" method of the "callme_anchor" service and reports
 * the outcome through a LiveData flag and an update callback. applyAnchor builds a string-keyed
 * map from the form fields, turns it into JSON with Gson, and sends it with an empty header map
 * through ServiceMessenger. The reply arrives at GsonMessageCallback as a
 * CommonPbConfig.ResponseMessage. GsonMessageCallback parses the message's data field with Gson
 * and passes the parsed value, code and msg to the inner IMessageCallback3. PhotoUploadCallback is
 * a separate adapter that relays a photo upload result, together with its index, to an
 * UploadPhotoCallback.
 */
package com.dorvarex.callme.personal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.callback.UploadPhotoCallback
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.MessageResponse
import java.lang.reflect.Type
import java.util.Date

class ApplyAnchorViewModel(application: Application) : AndroidViewModel(application) {
    companion object

    //申请成功的liveData
    val successLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Only a reply code of zero sets successLiveData to true. A nonzero code sets it to false and
     * also calls callback.uploadFail with that code. A transport failure sets it to false without
     * calling callback.
     */
    fun applyAnchor(
        anchorName: String, //名称
        region: String?,
        birthday: Date, //生日
        contact: String, //Wechat
        remark: String, //申请备注
        callback: UpdateCallback
    ) {
        Logger.debug(
            "ApplyAnchorViewModel",
            "name:$anchorName birthday:$birthday contact:$contact remark:$remark"
        )
        val reqMap = HashMap<String, Any>().apply {
            // A null region leaves the key out of the map rather than storing a null value.
            region?.let {
                put("region", it)
            }
            put("name", anchorName)
            // The birthday is sent as epoch milliseconds, so 1 Jan 1970 UTC is sent as 0.
            put("birthday", birthday.time)
            put("contact", contact)
            put("remark", remark)
        }


        val respCallback = object : IMessageCallback3<Any> {
            override fun onMessageSuccess(response: Any?, code: Int, msg: String) {
                Logger.info(
                    "ApplyAnchorViewModel",
                    "uploadUserInfo success: $response code:$code msg:$msg"
                )
                if (code == 0) {
                    successLiveData.value = true
                } else {
                    successLiveData.value = false
                    callback.uploadFail(code)
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                Logger.info("ApplyAnchorViewModel", "uploadUserInfo failed : $ex")
                successLiveData.value = false
            }
        }

        val headers = HashMap<String, String>()
        // Serialize the request map to JSON; fall back to an empty object
        val json: String = if (reqMap.isNotEmpty()) {
            try {
                Gson().toJson(reqMap)
            } catch (e: JsonIOException) {
                Logger.error(
                    "ServiceWorker",
                    " parse map --> $reqMap  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        // The reply is decoded by GsonMessageCallback, which wraps respCallback, and the empty
        // headers map is passed as the last argument.
        ServiceMessenger.sendMessage(
            "callme_anchor",
            "apply",
            json,
            GsonMessageCallback(
                respCallback
            ),
            "",
            headers
        )
    }

    class PhotoUploadCallback(
        private val uploadCallback: UploadPhotoCallback,
        private val index: Int
    ) :
        IMessageCallback3<String> {
        override fun onMessageSuccess(response: String?, code: Int, msg: String) {
            Logger.info("ApplyAnchorViewModel", "uploadPhoto success: $response")

            // A null response produces no call to uploadCallback, so nothing is reported for that
            // index.
            if (null != response) {
                uploadCallback.uploadSuccess(response, index)
            }
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            // The index is passed back so the caller can tell which photo failed.
            uploadCallback.uploadFail(index, errorCode, ex)
            Logger.info("ApplyAnchorViewModel", "uploadPhoto failed: $ex")
        }
    }


    class GsonMessageCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {
        /**
         * Because the type is Any, Gson parses JSON objects into maps and numbers into Double, so
         * {"id":5} arrives as a map whose id is 5.0.
         */
        class ResultTypeToken : TypeToken<Any>()//请设定自己的返回类型

        fun createMessage(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        /**
         * Each call returns a new, empty ResponseMessage.
         */
        override fun get(): CommonPbConfig.ResponseMessage = createMessage()

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Only the numeric code of the ServiceFailResult is passed on.
            callback?.onMessageFail(errorCode.code, e)
        }


        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val data = (response.message as CommonPbConfig.ResponseMessage).data
            val type: Type = ResultTypeToken().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            // Malformed JSON in data is logged and replaced by null, but onMessageSuccess still
            // runs with the server's code and msg, so respCallback receives a null response
            // alongside them.
            val resultData: Any? = try {
                Gson().fromJson<Any>(data, type)
            } catch (e: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            Logger.verbose(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" +
                    (response.message as CommonPbConfig.ResponseMessage).data
            )
            callback?.onMessageSuccess(
                resultData,
                (response.message as CommonPbConfig.ResponseMessage).code,
                (response.message as CommonPbConfig.ResponseMessage).msg
            )
        }
    }
}
