/*
 * Routes incoming Activity intents to SodaUriServiceImpl. A push intent's payload extra is parsed
 * as JSON for a skiplink. Without a skiplink, the same intent takes the browsable path, which
 * reads intent.data instead. Both paths forward only URIs with the ibiugomobile scheme and tag
 * them with jump_command_from and source_from values.
 */
package com.bi.minivideo.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.bi.basesdk.schemelaunch.SodaUriServiceImpl
import com.bi.minivideo.data.bean.PushPayloadData
import com.bi.minivideo.i.GsonUtil
import com.yy.mobile.util.log.MLog

/**
 * 外部协议解析 ,目前包含三类
 * 1、广播push
 * 2、浏览器协议跳转
 * 3、普通app协议跳转
 */
object NavigationIntentParser {
    /** The parser itself, for Java callers that write NavigationIntentParser.instance. */
    @JvmField
    val instance: NavigationIntentParser = this

    /**
     * 接收推送消息中的云控协议
     */
    fun handlePushNotificationEvent(activity: Activity, intent: Intent) {
        val payloadData = parsePushPayload(intent)
        // The same intent is handed on, so an intent with neither a skiplink nor a matching data
        // URI does nothing.
        if (payloadData == null || TextUtils.isEmpty(payloadData.skiplink)) {//为空指定是普通的app协议调起
            handleBrowsableJumpEvent(activity, intent)
        } else {
            //处理push中skiplink的跳转
            val uri = Uri.parse(payloadData.skiplink)
            MLog.info("NavigationIntentParser", "handlePushNotificationEvent uri = $uri ")
            // A skiplink with any other scheme is only logged and does not fall back to
            // intent.data.
            if (uri != null && isIbiugoUri(uri)) {
                // Here jump_command_from is 1 and on the browsable path it is 3, so the map shows
                // which path produced the jump.
                val eventData = hashMapOf<String, Any>("jump_command_from" to "1")
                eventData["source_from"] = "99"
                SodaUriServiceImpl.getInstance().handleUri(activity, uri, eventData)
            }
        }
    }

    /**
     * 第三方（含浏览器跳转）调起
     */
    fun handleBrowsableJumpEvent(activity: Activity, intent: Intent) {
        val uri = intent.data
        MLog.info("NavigationIntentParser", "handleBrowsableJumpEvent uri = $uri ")
        if (null != uri && isIbiugoUri(uri)) {
            //标识来源
            val eventData = hashMapOf<String, Any>("jump_command_from" to "3")
            //标识路由页面来源
            eventData["source_from"] = "99"
            SodaUriServiceImpl.getInstance().handleUri(activity, uri, eventData)
        }
    }

    /**
     * Returns null for a null intent or an empty payload extra, and otherwise decodes the extra
     * with Gson.
     */
    private fun parsePushPayload(intent: Intent?): PushPayloadData? {
        intent ?: return null
        val payloadData = intent.getStringExtra("payload")
        if (TextUtils.isEmpty(payloadData)) {
            return null
        }
        return GsonUtil.fromJson(payloadData, PushPayloadData::class.java)
    }

    /**
     * The scheme comparison is case-sensitive, so a scheme written in capitals does not match.
     */
    private fun isIbiugoUri(uri: Uri?): Boolean {
        return uri != null && "ibiugomobile" == uri.scheme
    }
}
