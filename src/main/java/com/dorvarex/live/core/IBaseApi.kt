package com.dorvarex.live.core

import com.dorvarex.live.core.lifecycle.IBaseLifeCycle

/**
 * A piece of the live room's logic that a [com.dorvarex.live.core.base.BaseViewModel] holds and hands out by its
 * interface; it is created and destroyed with that view model.
 */
interface IBaseApi : IBaseLifeCycle
