package com.selnovel.live.gift.streamlight

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.streamlight.info.StreamLightData
import com.selnovel.live.gift.streamlight.info.StreamLightEvent
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.SlyBus
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

/**
 * Puts the gifts sent in the room on the two stream-light rows: a gift goes to a free row, the same sender's
 * same gift on a row counts up there, and the rest wait until a row hides.
 */
class StreamLightViewModel : ViewModel() {
    val giftBroadcastData = MutableLiveData<GiftBroadcastInfoEvent>()
    val streamLightData = MutableLiveData<StreamLightData>()
    val streamLightEvent = MutableLiveData<StreamLightEvent>()

    private val shown = arrayOfNulls<StreamLightData>(2)
    private val waiting = ArrayDeque<StreamLightData>()

    init {
        SlyBus.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        SlyBus.unregister(this)
    }

    @MessageBinding
    fun onGiftBroadcast(event: GiftBroadcastInfoEvent) {
        val info = event.getmBroInfo() ?: return
        giftBroadcastData.postValue(event)
        val url = info.giftInfo?.let { it.urlPrefix + it.staticIcon }
        val same = shown.firstOrNull { it != null && it.senderUid == info.senderuid && it.propsId == info.propsId }
        if (same != null) {
            same.count += info.count
            streamLightEvent.postValue(StreamLightEvent(same.position, same.count))
            return
        }
        val slot = shown.indexOfFirst { it == null }
        val data = StreamLightData(slot + 1, info.senderuid, info.sendernickname, info.recveruid, info.propsId, url, info.count.toLong())
        if (slot < 0) {
            waiting.addLast(data)
        } else {
            show(slot, data)
        }
    }

    private fun show(slot: Int, data: StreamLightData) {
        val placed = StreamLightData(slot + 1, data.senderUid, data.senderName, data.receiverUid, data.propsId, data.giftUrl, data.count)
        shown[slot] = placed
        streamLightData.postValue(placed)
    }

    /** The row begins to hide: it takes no more counts. */
    fun onStreamStartHide(position: Int) {
        shown[position - 1] = null
    }

    /** The row is hidden: the next waiting gift takes it. */
    fun onStreamHide(position: Int, hidden: Boolean) {
        shown[position - 1] = null
        if (hidden) {
            waiting.removeFirstOrNull()?.let { show(position - 1, it) }
        }
    }
}
