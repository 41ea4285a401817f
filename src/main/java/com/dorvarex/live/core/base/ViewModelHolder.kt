package com.dorvarex.live.core.base

import androidx.lifecycle.LifecycleOwner
import com.dorvarex.live.core.IBaseApi

/**
 * Base of the room's apis: keeps the owner whose lifecycle they follow and the view model that holds them.
 */
abstract class ViewModelHolder(protected val owner: LifecycleOwner, viewModel: BaseViewModel) : IBaseApi {
    protected var viewModel: BaseViewModel? = viewModel
}
