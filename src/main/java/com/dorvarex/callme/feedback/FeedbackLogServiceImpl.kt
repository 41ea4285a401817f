/*
 * feedback() builds one JSON object from the report. Each image path that names a regular file is
 * read fully into memory and encoded in Base64, while other paths are dropped silently. The JSON
 * goes out through ServiceMessenger. The reply is posted to the main-thread handler: code 0 gives
 * progress 100 and then onComplete, any other code gives onFailure(SERVER), and a failed send
 * gives onFailure(NETWORK). The file reading and encoding run on the caller's thread.
 */
package com.dorvarex.callme.feedback

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.dorvarex.callme.feedback.activity.FeedbackActivity
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.selnovel.service.rpc.ServiceMessenger
import java.io.File
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

/**
 * Sends feedback to the app's backend (callme_feedback.feedback): the report as JSON, each photo with its file name
 * and its bytes in Base64. The report's listener hears the outcome on the main thread.
 */
@ServiceRegister(serviceInterface = IFeedbackLogService::class)
class FeedbackLogServiceImpl : IFeedbackLogService {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun init() {
        KLog.info(TAG, "init")
    }

    override fun toFeedback(activity: Activity, type: Int) {
        FeedbackActivity.launch(activity, type)
    }

    override fun feedback(data: CustomFeedbackData) {
        val images = JsonArray()
        // A path that doesn't exist or names a folder fails isFile and is left out without any
        // error.
        data.imagePaths.map { File(it) }.filter { it.isFile }.forEach {
            images.add(JsonObject().apply {
                addProperty("name", it.name)
                // NO_WRAP keeps the Base64 on one line; the default flag inserts line breaks every
                // 76 characters.
                addProperty("data", Base64.encodeToString(it.readBytes(), Base64.NO_WRAP))
            })
        }
        val report = JsonObject().apply {
            addProperty("productId", data.productId)
            addProperty("uid", data.uid)
            addProperty("message", data.message)
            addProperty("hdid", data.hdid)
            addProperty("email", data.email)
            addProperty("extra", data.extra)
            addProperty("code", data.code)
            add("images", images)
        }
        ServiceMessenger.sendMessage("callme_feedback", "feedback", report.toString(),
            object : IMessageCallback2<CommonPbConfig.ResponseMessage> {
                // Gives the messenger an empty message to parse the reply into.
                override fun get(): CommonPbConfig.ResponseMessage = CommonPbConfig.ResponseMessage()

                override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
                    mainHandler.post {
                        // Only result code 0 counts as success. The listener hears no progress
                        // between 0 and 100.
                        if (response.message.code == 0) {
                            data.statusListener?.onProgressChange(100)
                            data.statusListener?.onComplete()
                        } else {
                            data.statusListener?.onFailure(CustomFeedbackData.FeedbackStatusListener.FailReason.SERVER)
                        }
                    }
                }

                override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                    KLog.info(TAG, "feedback failed: $errorCode")
                    mainHandler.post {
                        data.statusListener?.onFailure(CustomFeedbackData.FeedbackStatusListener.FailReason.NETWORK)
                    }
                }
            })
    }

    companion object {
        private const val TAG = "FeedbackLogService"
    }
}
