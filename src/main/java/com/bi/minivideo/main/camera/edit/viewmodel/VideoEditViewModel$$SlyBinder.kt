/*
 * Routes ExposeEvent messages from the SlyBridge bus to a VideoEditViewModel: messages() declares
 * interest in ExposeEvent, and handlerMessage() forwards each matching message object to the view
 * model's onExposeEvent.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.os.Message
import com.bi.baseapi.service.expose.ExposeEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `VideoEditViewModel$$SlyBinder`(viewModel: VideoEditViewModel, private val messageDispatcher:
SlyBridge) : SlyBridge.IMessageHandler {

    private val target = WeakReference<VideoEditViewModel>(viewModel)
    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = ArrayList<SlyBridge.MessageEntry>()
        messages.add(SlyBridge.MessageEntry(ExposeEvent::class.java, true,
                false, 0L));
        return messages
    }

    override fun handlerMessage(message: Message) {
        // The view model is held weakly; once it has been collected, messages are dropped.
        val sender = target.get()?: return
        when (val obj = message.obj) {
            is ExposeEvent -> {
                sender.onExposeEvent(obj)
            }
        }
    }
}
