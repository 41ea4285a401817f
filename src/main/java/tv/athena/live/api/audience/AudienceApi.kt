package tv.athena.live.api.audience

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.live.base.arch.IComponentApi

/**
 * The room's audience component: who is in the channel.
 */
interface AudienceApi : IComponentApi {
    fun observeChannelUsers(owner: LifecycleOwner, observer: Observer<List<LpfUser.UserInfo>>)
}
