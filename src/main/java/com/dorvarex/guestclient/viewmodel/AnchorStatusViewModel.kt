/*
 * Sends a queryAnchorStatus request through ServiceMessenger and publishes the reply on
 * statusLiveData. A parsed status, possibly null, is posted on success and null is posted on
 * failure, so observers must handle null. postValue lets the reply arrive on any thread.
 */
package com.dorvarex.guestclient.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.rpc.ServiceMessenger
import com.google.gson.JsonObject

class AnchorStatusViewModel : ViewModel() {

    private val statusLiveData = MutableLiveData<AnchorStatus>()

    fun getStatusLiveData(): MutableLiveData<AnchorStatus> {
        return statusLiveData
    }

    fun queryAnchorStatus(sid: Long?) {
        val jsonObj = JsonObject()
        // The sid goes out under the key "uid". A null sid is added as a JSON null rather than
        // left out.
        jsonObj.addProperty("uid", sid)
        val json = jsonObj.toString()

        val messageCallback = object : IMessageCallback3<AnchorStatus> {
            override fun onMessageSuccess(resp: AnchorStatus?, status: Int, msg: String) {
                statusLiveData.postValue(resp)
            }

            override fun onMessageFail(status: Int, ex: Exception?) {
                statusLiveData.postValue(null)
            }
        }

        val attachExt: MutableMap<String, String> = HashMap()
        val callback = AnchorStatusMessageCallback(messageCallback)
        ServiceMessenger.sendMessage("callme_api", "queryAnchorStatus", json, callback,"",attachExt)
    }
}
