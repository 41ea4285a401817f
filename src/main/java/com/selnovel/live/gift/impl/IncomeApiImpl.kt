/*
 * Sends two achievement queries to the "callme_anchor" service through ServiceMessenger and
 * returns typed results to the caller's callbacks. Each query builds a parameter map, turns it
 * into JSON, and passes a request callback that wraps an adapter. The request callback parses the
 * reply's data string with Gson into the bean type and forwards it with the reply's code and msg.
 * The adapter then logs and calls the public callback. The personal query keeps an "extend" token
 * in MmkvPreferences: each successful reply stores it, and the next queryMyAchievement sends it
 * back.
 */
package com.selnovel.live.gift.impl

import com.selnovel.live.gift.IncomeApi
import com.selnovel.live.gift.PersionIncomeCallback
import com.selnovel.live.gift.TeamIncomeCallback
import com.selnovel.live.gift.bean.AchievementItem
import com.selnovel.live.gift.bean.MyAchievementBean
import com.selnovel.live.gift.bean.MyTeamAchievement
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.annotation.ServiceRegister
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

@ServiceRegister(serviceInterface = IncomeApi::class)
class IncomeApiImpl : IncomeApi {

    override fun queryMyTeamAchievement(page: Int, pageSize: Int, begTime: Long, endTime: Long, callback: TeamIncomeCallback) {
        // The team query reads its extend value under its own key, separate from the personal one,
        // and sends an absent value as an empty string.
        val extend = MmkvPreferences.getInstance().getString("my_team_achievement_request_extend","")
        val params = hashMapOf<String, Any>("page" to page,"extend" to extend.orEmpty(),
                "pageSize" to pageSize, "begTime" to begTime, "endTime" to endTime)
        // The request callback below wraps this adapter. Failures take the same chain:
        // ServiceFailResult is reduced to its integer code before callback.onFail runs.
        val adapter = TeamAchievementCallbackAdapter(callback)
        val extras = HashMap<String, String>()
        // Request params are sent as JSON; an empty or unserializable map becomes "{}"
        val json = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                Logger.e("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // The last two arguments are an empty string and the extras map, and nothing is ever added
        // to that map here.
        ServiceMessenger.sendMessage("callme_anchor", "queryMyTeamAchievement", json,
                TeamAchievementRequestCallback(adapter), "", extras)
    }

    /**
     * Sends only the extend token that AchievementCallbackAdapter stored after the previous
     * success, so the first call, or any call before a success, sends an empty string.
     */
    override fun queryMyAchievement(callback: PersionIncomeCallback) {
        val extend = MmkvPreferences.getInstance().getString("my_achievement_request_extend","")
        val params = hashMapOf("extend" to extend.orEmpty())
        val adapter = AchievementCallbackAdapter(callback)
        val extras = HashMap<String, String>()
        // Request params are sent as JSON; an empty or unserializable map becomes "{}"
        val json = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                Logger.e("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ServiceMessenger.sendMessage("callme_anchor", "queryMyAchievement", json,
                AchievementRequestCallback(adapter), "", extras)
    }

    /**
     * Passes the parsed team bean straight through, including null when the data could not be
     * parsed; code is ignored and msg is only logged.
     */
    private class TeamAchievementCallbackAdapter(private val callback: TeamIncomeCallback) : IMessageCallback3<MyTeamAchievement> {
        override fun onMessageSuccess(result: MyTeamAchievement?, code: Int, msg: String) {
            Logger.info("IncomeImpl", "IncomeImpl :: onMessageSuccess msg = $msg")
            callback.onSuccess(result)
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            Logger.info("IncomeImpl", "IncomeImpl onMessageFail :${ex?.message}")
            callback.onFail(errorCode, ex)
        }
    }

    /**
     * Turns the raw service reply into a MyTeamAchievement; a null callback makes both the success
     * and failure paths do nothing.
     */
    private class TeamAchievementRequestCallback(private val callback: IMessageCallback3<MyTeamAchievement>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        /**
         * Returns a new empty ResponseMessage on each call.
         */
        override fun get(): CommonPbConfig.ResponseMessage = createMessage()

        fun createMessage(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            callback?.onMessageFail(errorCode.code, ex)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            // data holds the bean as JSON text, and code and msg from the same message are
            // forwarded after parsing.
            val data = (response.message as CommonPbConfig.ResponseMessage).data
            val type = object : TypeToken<MyTeamAchievement>() {}.type
            Logger.info("ServiceWorker", "gsonConvert type R is ${MyTeamAchievement::class.java.simpleName}")
            // Malformed JSON is logged and becomes null, so a syntax error still reports success
            // with a null result instead of calling onMessageFail.
            val resultData: MyTeamAchievement? = try {
                Gson().fromJson<MyTeamAchievement>(data, type)
            } catch (e: JsonSyntaxException) {
                Logger.e("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as CommonPbConfig.ResponseMessage).data}")
            callback?.onMessageSuccess(resultData, (response.message as CommonPbConfig.ResponseMessage).code, (response.message as CommonPbConfig.ResponseMessage).msg)
        }
    }

    /**
     * Flattens the reply to a list. A null result gives an empty list; otherwise result.extend is
     * stored for the next request before its items are copied.
     */
    private class AchievementCallbackAdapter(private val callback: PersionIncomeCallback) : IMessageCallback3<MyAchievementBean> {
        override fun onMessageSuccess(result: MyAchievementBean?, code: Int, msg: String) {
            val list = mutableListOf<AchievementItem>()
            result?.let {
                // apply() on the returned editor writes the token, and queryMyAchievement reads it
                // back under the same key.
                MmkvPreferences.getInstance().putString("my_achievement_request_extend", it.extend).apply()
                list.addAll(it.items)
            }
            callback.onSuccess(list)
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            Logger.info("IncomeImpl", "IncomeImpl onMessageFail :${ex?.message}")
            callback.onFail(errorCode, ex)
        }
    }

    /**
     * Follows the same parsing path as TeamAchievementRequestCallback but targets
     * MyAchievementBean.
     */
    private class AchievementRequestCallback(private val callback: IMessageCallback3<MyAchievementBean>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        override fun get(): CommonPbConfig.ResponseMessage = createMessage()

        fun createMessage(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            callback?.onMessageFail(errorCode.code, ex)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val data = (response.message as CommonPbConfig.ResponseMessage).data
            val type = object : TypeToken<MyAchievementBean>() {}.type
            Logger.info("ServiceWorker", "gsonConvert type R is ${MyAchievementBean::class.java.simpleName}")
            // A syntax error yields null here, which AchievementCallbackAdapter turns into an
            // empty list while leaving the stored extend unchanged.
            val resultData: MyAchievementBean? = try {
                Gson().fromJson<MyAchievementBean>(data, type)
            } catch (e: JsonSyntaxException) {
                Logger.e("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as CommonPbConfig.ResponseMessage).data}")
            callback?.onMessageSuccess(resultData, (response.message as CommonPbConfig.ResponseMessage).code, (response.message as CommonPbConfig.ResponseMessage).msg)
        }
    }
}
