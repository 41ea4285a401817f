/*
 * Sends requests to named backend services through ServiceClient and turns the replies into plain
 * callbacks. A caller passes either a map, which toJson2 turns into a JSON string, or a ready
 * string. Either way the text goes into the data field of a CommonPbConfig.RequestMessage, which
 * is handed to ServiceClient.sendMessage with a server name, function name, context and header
 * map. Senders that take no caller callback attach a LoggingCallback, so their outcome only
 * reaches the log. The ObjectResultCallback and FunctionResultCallback classes share one success
 * path: parse the reply's data string with Gson into an untyped value and pass it on with the
 * reply's code and msg, while failures pass on the ServiceFailResult code.
 */
package com.selnovel.service.rpc

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.request.toSvcRequest
import com.selnovel.service.request.SvcRequestParam
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.service.ServiceClient
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import java.util.HashMap
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

object ServiceMessenger {

    @JvmStatic
    fun send(request: SvcRequestParam) {
        // toSvcRequest converts the request into the form ServiceClient takes. The caller gets
        // nothing back, because the attached LoggingCallback only logs the outcome.
        ServiceClient.sendRequest(request.toSvcRequest(), newLoggingCallback())
    }

    /**
     * 简化的消息发送接口
     */
    @JvmStatic
    @JvmOverloads
    fun sendMap(serverName: String, functionName: String, messageMap: Map<String, Any?>, context: String = "", clientHeader: Map<String, String> = HashMap()) {
        // An empty map, or one Gson fails to write, yields an empty string, and the request is
        // still sent with empty data rather than dropped. Example: mapOf("id" to 7) becomes
        // {"id":7}.
        val message = toJson2(messageMap)
        // Delegates to sendMessage, so the map path and the string path build the RequestMessage
        // the same way; the result goes only to the log.
        sendMessage(serverName, functionName, message, newLoggingCallback(), context, clientHeader)
    }

    @JvmStatic
    @JvmOverloads
    fun sendMessage(serverName: String, functionName: String, message: String, callback: IMessageCallback2<CommonPbConfig.ResponseMessage>, context: String = "", clientHeader: Map<String, String> = HashMap()) {
        // The first also stores the JSON text in data, and the second passes that filled message
        // straight on. The string is not checked, so an empty message is sent as is.
        CommonPbConfig.RequestMessage().also { it.data = message }.also {
            ServiceClient.sendMessage(serverName, functionName, it, callback, context, clientHeader)
        }
    }

    /**
     * Same as sendMap, except the caller's callback gets the outcome. Pair it with an
     * ObjectResultCallback or FunctionResultCallback class to receive parsed data instead of the
     * raw ResponseMessage.
     */
    @JvmStatic
    @JvmOverloads
    fun sendMapWithCallback(serverName: String, functionName: String, messageMap: Map<String, Any?>, callback: IMessageCallback2<CommonPbConfig.ResponseMessage>, context: String = "", clientHeader: Map<String, String> = HashMap()) {
        // Same conversion as in sendMap: an empty map or a JsonIOException gives an empty data
        // string.
        val message = toJson2(messageMap)
        // Builds the RequestMessage inline instead of calling sendMessage, so any change to how
        // the request is built has to be made in both places to keep the two paths alike.
        CommonPbConfig.RequestMessage().also { it.data = message }.also {
            ServiceClient.sendMessage(serverName, functionName, it, callback, context, clientHeader)
        }
    }

    /**
     * Adapts the raw IMessageCallback2 reply to IMessageCallback3<Any>. On failure it passes on
     * the numeric code, and on success the Gson-parsed data with the reply's code and msg. A null
     * callback is accepted; the reply is then still parsed and logged but goes nowhere.
     */
    class ObjectResultCallback2(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        /**
         * Subclassing TypeToken fixes Any? as the type argument, so .type resolves to Object. Gson
         * then builds generic values: JSON objects become maps, arrays become lists and numbers
         * become Double.
         */
        class ObjectResultTypeToken2 : com.google.gson.reflect.TypeToken<Any?>()

        /**
         * Returns a new, empty ResponseMessage on each call; this class caches nothing.
         */
        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // With no callback the failure is dropped without a log line, unlike LoggingCallback.
            if (callback != null) {
                // errorCode.code() reduces the ServiceFailResult to the value IMessageCallback3
                // expects; the exception may be null and is passed on unchanged.
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            // The reply's data field holds JSON text, the counterpart of the RequestMessage data
            // that the senders write.
            val resultJson: String = response.message.data

            // A new token object for each reply; the resolved type is Object every time.
            val type = ObjectResultTypeToken2().type
            // Any::class.java.simpleName is always "Object", so this line logs the same text for
            // every reply.
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                // Example: data {"n":2} parses to a map whose n entry is 2.0, because untyped Gson
                // reads numbers as Double; an empty data string gives null.
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                // Only malformed JSON is caught here. It is logged with its source text and
                // becomes null, so the caller still gets onMessageSuccess, with null data, not a
                // failure.
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            // Runs whether parsing worked or fell back to null, so resultData = null in this log
            // can mean an empty reply or a malformed one.
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                // The server's code and msg are read only when a callback exists and are passed on
                // as they are; this class does not treat a non-zero code as a failure.
                val errorCode = response.message.code
                val message: String = response.message.msg
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Same adapter as ObjectResultCallback2, with its own nested token type, so a change to the
     * parsing or forwarding rules has to be repeated in each copy.
     */
    class ObjectResultCallback3(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken3 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                // Failure forwarding matches ObjectResultCallback2: the code plus a possibly null
                // exception, and nothing when no callback is set.
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken3().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                // Parsing into Any? gives maps, lists, Double, String or Boolean values; a
                // JsonSyntaxException falls through to null below.
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                val errorCode = response.message.code
                val message: String = response.message.msg
                // Delivered only when a callback was given; the parsed value may be null.
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Lambda form of the adapter. Both handlers are non-nullable, so each is called on its path
     * with no null check, and their Unit? results are ignored.
     */
    class FunctionResultCallback(private val onFail: (data: Any?, e: Exception?) -> Unit?, private val onSuccess: (data: Any?, errorCode: Int, msg: String) -> Unit?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class FunctionResultTypeToken : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // The numeric failure code is passed in the parameter named data, so onFail receives
            // the code, not reply content.
            onFail(errorCode.code(), e)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = FunctionResultTypeToken().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                // Same untyped Gson parse as the ObjectResultCallback classes; malformed data is
                // logged and becomes null.
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", " resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            val errorCode = response.message.code
            val message: String = response.message.msg
            // Called even when data was empty or malformed, in which case the first argument is
            // null; errorCode and message come straight from the reply.
            onSuccess(myFormDataObject, errorCode, message)
        }
    }

    /**
     * Another copy of the ObjectResultCallback2 adapter; its failure and success paths are the
     * same.
     */
    class ObjectResultCallback4(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken4 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken4().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                // Example: data [1,"a"] parses to a list holding 1.0 and "a".
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                val errorCode = response.message.code
                val message: String = response.message.msg
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Same adapter again; a null callback still means the reply is parsed and logged but not
     * delivered.
     */
    class ObjectResultCallback5(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken5 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken5().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                // An empty data string makes Gson return null without an exception, so that case
                // skips the error log.
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                val errorCode = response.message.code
                val message: String = response.message.msg
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Type token for an untyped Any? target placed directly in ServiceMessenger, built the same
     * way as the tokens nested in each callback class.
     */
    class ObjectTypeToken : com.google.gson.reflect.TypeToken<Any?>()

    /**
     * Copy of the ObjectResultCallback2 adapter, with the same null-callback handling.
     */
    class ObjectResultCallback6(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken6 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken6().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                // Malformed JSON ends up as null data, not as a call to onMessageFail.
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                val errorCode = response.message.code
                val message: String = response.message.msg
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Copy of the ObjectResultCallback2 adapter; the callback receives parsed data, the reply's
     * code and msg.
     */
    class ObjectResultCallback7(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken7 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken7().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                // The reply's code is passed through unchecked, so a server-side error code still
                // arrives through onMessageSuccess.
                val errorCode = response.message.code
                val message: String = response.message.msg
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Copy of the ObjectResultCallback2 adapter; failures pass on only errorCode.code() and the
     * exception.
     */
    class ObjectResultCallback8(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken8 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken8().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                // Example: data "true" parses to the Boolean true.
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                val errorCode = response.message.code
                val message: String = response.message.msg
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Same as FunctionResultCallback: both lambdas are called, and the failure code arrives in
     * onFail's data parameter.
     */
    class FunctionResultCallback2(private val onFail: (data: Any?, e: Exception?) -> Unit?, private val onSuccess: (data: Any?, errorCode: Int, msg: String) -> Unit?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class FunctionResultTypeToken2 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Passes the ServiceFailResult's code, not the object itself.
            onFail(errorCode.code(), e)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = FunctionResultTypeToken2().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", " resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            val errorCode = response.message.code
            val message: String = response.message.msg
            // Data is null when the reply was empty or failed to parse.
            onSuccess(myFormDataObject, errorCode, message)
        }
    }

    /**
     * Copy of the ObjectResultCallback2 adapter with its own token type.
     */
    class ObjectResultCallback9(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken9 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken9().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                // Same fallback as the other adapters: a syntax error is logged and turned into
                // null.
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                val errorCode = response.message.code
                val message: String = response.message.msg
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Copy of the ObjectResultCallback2 adapter; all logging uses the "ServiceWorker" tag.
     */
    class ObjectResultCallback10(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken10 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken10().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                val errorCode = response.message.code
                val message: String = response.message.msg
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Copy of the ObjectResultCallback2 adapter; a null callback turns both outcomes into log
     * output only on success, and into nothing on failure.
     */
    class ObjectResultCallback11(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken11 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken11().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                val errorCode = response.message.code
                val message: String = response.message.msg
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Copy of the ObjectResultCallback2 adapter, the last of the numbered variants.
     */
    class ObjectResultCallback12(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken12 : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken12().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                val errorCode = response.message.code
                val message: String = response.message.msg
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

    /**
     * Turns a request map into its JSON body. An empty map skips Gson and gives an empty string. A
     * JsonIOException is logged and also leaves the empty string, so callers cannot tell the two
     * cases apart from the result.
     */
    private fun toJson2(messageMap: Map<String, Any?>): String {
        var message = ""
        // Checked first so an empty map is sent as an empty string rather than as {}.
        if (!messageMap.isEmpty()) {
            try {
                // Example: mapOf("page" to 1, "tag" to "x") becomes {"page":1,"tag":"x"}, keeping
                // the map's iteration order.
                message = Gson().toJson(messageMap)
            } catch (exception: JsonIOException) {
                Logger.error("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${exception.message}")
                exception.printStackTrace()
            }
        }
        return message
    }

    /**
     * Makes a new LoggingCallback for each request; the class keeps no fields.
     */
    private fun newLoggingCallback() = LoggingCallback()

    /**
     * Default callback for the fire-and-forget senders. Neither outcome is reported back to the
     * caller; both are only written through Logger.error.
     */
    class LoggingCallback : IMessageCallback2<CommonPbConfig.ResponseMessage> {
        // Hands out a new empty ResponseMessage on each call, like the adapter classes.
        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Null when no exception came with the failure, so the log then shows msg = --> null.
            val msg = e?.message
            Logger.error("ServiceWorker", "onMessageFail errorCode--> $errorCode,msg = --> $msg")
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            // Logs the whole ResponseMessage through its toString, at error level even though the
            // call succeeded.
            Logger.error("ServiceWorker", "onMessageSuccess response --> ${response.message}" + "  ")
        }
    }

    /**
     * Base adapter without a number; its failure and success paths match ObjectResultCallback2,
     * including the null-callback case.
     */
    class ObjectResultCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        class ObjectResultTypeToken : com.google.gson.reflect.TypeToken<Any?>()

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson: String = response.message.data

            val type = ObjectResultTypeToken().type
            Logger.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)
            val myFormDataObject: Any? = try {
                // Untyped parse as in the numbered variants: objects become maps, numbers Double,
                // and malformed text null.
                Gson().fromJson<Any?>(resultJson, type)
            } catch (jsonException: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                jsonException.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $myFormDataObject origin =${response.message.data}")
            if(callback != null) {
                val errorCode = response.message.code
                val message: String = response.message.msg
                // The callback receives the parsed value plus the reply's own code and msg,
                // whatever that code is.
                callback.onMessageSuccess(myFormDataObject, errorCode, message)
            }

        }
    }

}
