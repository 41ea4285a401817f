/*
 * Decides whether to start a guide. A persisted flag in MmkvPreferences marks a client as new, and
 * for new clients a five-second RxJava timer calls startGuid on the main thread. The caller
 * receives the timer's Disposable through GuidCallback.getDisposable and can dispose it to cancel.
 * Clients already marked get noStartGuid immediately.
 */
package com.dorvarex.guestclient.utils

import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.MmkvPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class NewGuidControler {

    private class StartGuidConsumer(val callback:GuidCallback?) : Consumer<Long> {
        override fun accept(t: Long?) {
            onTimer(t)
        }
        private fun onTimer(l: Long?) {
            callback?.startGuid()
            Logger.log(LOG_TAG , "clientGuid startGuid")
        }
    }

    /**
     * A timer error still starts the guide, so startGuid is called on both the success and the
     * error path.
     */
    private class ErrorGuidConsumer(val callback:GuidCallback?) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            onError(t)
        }
        private fun onError(t: Throwable) {
            callback?.startGuid()
            Logger.log(LOG_TAG , "clientGuid throwable:${t.message}")
        }
    }

    interface GuidCallback {
        fun startGuid()
        fun noStartGuid()
        fun getDisposable(disposable:Disposable)
    }

    companion object {
        const val TAG_NEW_CLIENT_FLAG = "new_client_flag"
        const val LOG_TAG = "NewGuidControler"
        private var instance : NewGuidControler? = null

        /**
         * Lazy singleton: the second null check inside the lock stops two threads that both saw
         * null from creating two instances.
         */
        fun getInstance(): NewGuidControler {
            return instance ?: synchronized(NewGuidControler::class.java) {
                instance ?: NewGuidControler().also { instance = it }
            }
        }

        fun isNewClient(): Boolean {
            // Defaults to true, so a client with no stored flag counts as new until
            // markNotNewClient writes false.
            return MmkvPreferences.getInstance().getBoolean(TAG_NEW_CLIENT_FLAG, true)
        }

        fun markNotNewClient() {
            MmkvPreferences.getInstance().putBoolean(TAG_NEW_CLIENT_FLAG, false)
        }
    }

    fun startGuidIfNewClient(callback: GuidCallback?) {
        if (isNewClient()) {
            Logger.log(LOG_TAG , "it's a new client")
            val disposable = scheduleGuid(callback)
            callback?.getDisposable(disposable)
        } else {
            Logger.log(LOG_TAG , "it's not a new client")
            callback?.noStartGuid()
        }
    }

    fun scheduleGuid(callback: GuidCallback?):Disposable {
        return Observable.timer(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                StartGuidConsumer(callback),
                ErrorGuidConsumer(callback)
            )
    }


}
