/*
 * Wraps the message-center calls of MessageCenterApi: fetching a page of messages, counting unread
 * messages, and marking messages read. Each call passes the fixed APP_ID first and, last, the web
 * token that LoginUtil returns at call time. The unread-count call also posts an UnReadMsgEvent on
 * the EventBus for each result, so other listeners can update without subscribing. Dev and test
 * builds use one host and production uses another.
 */
package com.duowan.minivideo.data.http

import com.duowan.basesdk.EventBus
import com.duowan.basesdk.http.BaseRepository
import com.duowan.basesdk.http.EnvHost
import com.duowan.basesdk.login.LoginUtil
import com.duowan.minivideo.community.UnReadMsgEvent
import com.duowan.minivideo.config.UriProvider
import com.duowan.minivideo.data.bean.ResponseResult
import com.duowan.minivideo.data.bean.message.MessageCenterResult
import com.duowan.minivideo.data.bean.message.UnReadMsgResult
import com.duowan.minivideo.data.http.api.MessageCenterApi
import io.reactivex.Observable

/**
 * Text: 消息中心 Repository
 */
class MessageCenterRepository : BaseRepository<MessageCenterApi>() {

    private val APP_ID = "your-app-id"

    companion object {
        /**
         * Created on first access and then shared; Kotlin's default lazy mode synchronizes that
         * first creation.
         */
        val INSTANCE: MessageCenterRepository by lazy { MessageCenterRepository() }
    }

    override fun getEnvHost(): EnvHost {
        return object : EnvHost {
            override fun devHost(): String = UriProvider.MESSAGE_CENTER_TEST
            override fun testHost(): String = UriProvider.MESSAGE_CENTER_TEST
            override fun productHost(): String = UriProvider.MESSAGE_CENTER
        }
    }

    override fun getType(): Class<MessageCenterApi> = MessageCenterApi::class.java

    /**
     * Callers may omit reversed and returnNum, which then default to false and 0.
     */
    fun getMessage(toUid: Long, businessType: Int, direction: Int, pageNum: Int, handleTime: Long, reversed: Boolean = false, returnNum: Long = 0): Observable<MessageCenterResult> {
        return api.getMessage(
                APP_ID,
                toUid,
                businessType,
                direction,
                pageNum,
                handleTime,
                reversed,
                returnNum,
                LoginUtil.getWebToken())
    }

    fun getUnreadMessageCount(toUid: Long, businessTypes: IntArray): Observable<UnReadMsgResult> {
        // doOnNext posts the count before the subscriber's onNext runs, and an error emission
        // posts nothing.
        return api.getUnreadMessageCount(APP_ID, toUid, businessTypes, LoginUtil.getWebToken())
                .doOnNext { EventBus.getDefault().post(UnReadMsgEvent(it.count)) }
    }

    /**
     * ids and extra are nullable and passed through unchanged.
     */
    fun markMessageRead(toUid: Long, businessType: Int, ids: Array<String>?, extra: String?): Observable<ResponseResult<String>> {
        return api.markMessageRead(APP_ID, toUid, businessType, ids, extra, LoginUtil.getWebToken())
    }
}
