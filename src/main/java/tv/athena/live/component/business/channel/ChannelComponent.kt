/*
 * Registers the channel module as a component that builds its view, its view model and a
 * ChannelCommonImpl API. It initializes and releases the view model with the component lifecycle
 * and attaches itself to the API once every component is ready.
 */
package tv.athena.live.component.business.channel

import com.dorvarex.channel.view.ChannelComponentView
import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.base.component.BaseComponent
import tv.athena.live.component.business.channel.impl.ChannelCommonImpl

@ComponentRegister(description = "频道模块")
class ChannelComponent : BaseComponent<ChannelApi, ChannelComponentView, ChannelViewModel>() {
    private var channelApi: ChannelApi? = null

    override fun createView(): ChannelComponentView {
        return ChannelComponentView()
    }

    override fun createViewModel(): ChannelViewModel {
        return ChannelViewModel()
    }

    override fun onCreate() {
        (viewModel as ChannelViewModel?)?.initialize(componentContext)
    }

    override fun onDestroy() {
        (viewModel as ChannelViewModel?)?.release()
    }


    override fun createApi(): ChannelApi {
        channelApi = ChannelCommonImpl()
        return channelApi!!
    }

    /**
     * Relies on createApi having run first; while channelApi is still null the non-null cast
     * throws.
     */
    override fun onAllComponentsReady() {
        (channelApi as ChannelCommonImpl).attach(this@ChannelComponent)
    }
}
