/*
 * Declares create and destroy hooks for objects with a lifecycle.
 */
package com.dorvarex.live.core.lifecycle

interface IBaseLifeCycle {
    fun onCreate()
    fun onDestroy()
}
