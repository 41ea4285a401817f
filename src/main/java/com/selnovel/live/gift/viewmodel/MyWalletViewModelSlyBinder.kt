/*
 * Forwards SlyBus messages to MyWalletViewModel. It declares PayCurrencyChargeEvent as its single
 * subscribed message type and passes each such message to onCurrencyChargeMessage. The view model
 * is held through a WeakReference, so once the view model has been collected, incoming messages
 * are dropped.
 */
package com.selnovel.live.gift.viewmodel

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.revenue.api.event.PayCurrencyChargeEvent
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * 将 Sly 消息分发给 [MyWalletViewModel]
 */
open class `MyWalletViewModel$$SlyBinder`(viewModel: MyWalletViewModel, private val messageDispatcher: SlyBridge) :
    SlyBridge.IMessageHandler {
    private var target = WeakReference(viewModel)

    /**
     * 订阅的消息类型
     */
    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val arrayList = ArrayList<SlyBridge.MessageEntry>()
        arrayList.add(SlyBridge.MessageEntry(PayCurrencyChargeEvent::class.java, true, false, 0))
        return arrayList
    }

    /**
     * 分发消息
     *
     * @param msg
     */
    override fun handlerMessage(msg: Message) {
        // Messages whose obj is of another type are ignored.
        val walletViewModel = target.get() ?: return
        if ((msg.obj is PayCurrencyChargeEvent)) {
            walletViewModel.onCurrencyChargeMessage((msg.obj as PayCurrencyChargeEvent))
        }
    }
}
