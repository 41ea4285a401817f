/*
 * Asks the callme_user service for one page of the signed-in user's call log and posts the parsed
 * CallRecordEntity to callRecordLiveData. Failures, and replies that parse to nothing, post null.
 * Each reply replaces the previous value, so observers get single pages and must gather them
 * themselves.
 */
package com.dorvarex.guestclient.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.guestclient.live.adapter.CallRecordEntity
import com.google.gson.JsonObject
import tv.athena.auth.api.AuthInfo

class CallRecordViewModel : ViewModel() {

    private var callRecordLiveData = MutableLiveData<CallRecordEntity>()

    fun getCallRecordLiveData(): MutableLiveData<CallRecordEntity> {
        return callRecordLiveData
    }

    fun queryCallRecords(page: Int, pageSize: Int = 20) {
        val jsonObj = JsonObject()
        jsonObj.addProperty("uid", AuthInfo.getMyUid())
        // Page and size are sent as JSON strings, not numbers. For example, queryCallRecords(3)
        // sends "page":"3" and "pageSize":"20".
        jsonObj.addProperty("page", page.toString())
        jsonObj.addProperty("pageSize", pageSize.toString())
        val json = jsonObj.toString()

        val messageCallback = object : IMessageCallback3<CallRecordEntity> {
            override fun onMessageSuccess(tData: CallRecordEntity?, code: Int, msg: String) {
                // postValue is used because the reply may come in off the main thread.
                callRecordLiveData.postValue(tData)
            }

            override fun onMessageFail(status: Int, ex: Exception?) {
                callRecordLiveData.postValue(null)
            }
        }

        val attachExt : MutableMap<String, String> = HashMap()
        val callback = CallRecordMessageCallback(messageCallback)
        ServiceMessenger.sendMessage("callme_user", "queryCallLogByUid", json, callback,"",attachExt)
    }
}
