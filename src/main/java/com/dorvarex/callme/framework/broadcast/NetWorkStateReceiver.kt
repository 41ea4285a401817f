/*
 * Relays every broadcast it receives, whatever its action or extras, as a new NetWorkState event
 * on the shared RxBus.
 */
package com.dorvarex.callme.framework.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorvarex.callme.framework.bean.NetWorkState
import com.dorvarex.callme.framework.rxbus.RxBus

class NetWorkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        RxBus.getInstance().post(NetWorkState())
    }
}
