package com.dorvarex.channel.view

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.component.business.channel.ChannelViewModel

class ChannelComponentView : IComponentView<IComponentViewModel> {

    private var viewModel: ChannelViewModel? = null;

    fun setViewModel(viewModel: ChannelViewModel?) {
        this.viewModel = viewModel
    }

    override fun onBindViewModel(viewModel: IComponentViewModel?) {
        // A non-null view model that is not a ChannelViewModel throws ClassCastException. Null passes through.
        setViewModel(viewModel as ChannelViewModel?)
    }

    override fun onInitView(view: ArrayMap<String, Int>?) {

    }
}
