/*
 * Keeps one shared list of environment listeners; addListener skips null and duplicate entries and
 * returns the registry so calls can be chained.
 */
package com.dorvarex.callme.framework.setting

/**
 * 弃用
 */
@Deprecated("this is not uesed any more")
object EnvListenerRegistry {

    private var listeners = ArrayList<OnEnvChangeListener>()

    @Synchronized
    fun addListener(listener : OnEnvChangeListener?) : EnvListenerRegistry {
        if (listener == null) {
            return this
        }

        if (listeners.contains(listener)) {
            return  this
        }

        listeners.add(listener)
        return this
    }

}
