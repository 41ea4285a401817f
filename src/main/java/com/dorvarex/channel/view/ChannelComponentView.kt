package com.dorvarex.channel.view

import androidx.a.a_2
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.component.business.channel.b_2

class ChannelComponentView : IComponentView {

    private var viewModel: b_2? = null;

    fun setViewModel(viewModel: b_2?) {
        this.viewModel = viewModel
    }

    override fun onBindViewModel(viewModel: IComponentViewModel?) {
        // A non-null view model that is not a b_2 throws ClassCastException. Null passes through.
        setViewModel(viewModel as b_2?)
    }

    override fun onInitView(view: a_2?) {

    }
}
