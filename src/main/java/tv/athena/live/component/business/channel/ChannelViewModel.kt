package tv.athena.live.component.business.channel

import androidx.lifecycle.Observer
import tv.athena.auth.api.AuthModel
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ComponentContext
import tv.athena.live.component.business.channel.heartbeat.LiveRoomHeartbeat

/**
 * 频道模块的 ViewModel: while the room has a channel (its sid), this user's heartbeat keeps it in the channel on
 * the lpfChannel server (LiveRoomHeartbeat); leaving the room stops it.
 */
class ChannelViewModel : IComponentViewModel {
    private var componentContext: ComponentContext? = null

    private val sidObserver = Observer<Long> { sid ->
        if (sid != null && sid != 0L) {
            LiveRoomHeartbeat.start(sid, sid, AuthModel.getUid())
        } else {
            LiveRoomHeartbeat.stop()
        }
    }

    fun initialize(context: ComponentContext?) {
        componentContext = context
        context?.viewModel?.observeSidForever(sidObserver)
    }

    fun release() {
        componentContext?.viewModel?.removeSidObserver(sidObserver)
        componentContext = null
        LiveRoomHeartbeat.stop()
    }
}
