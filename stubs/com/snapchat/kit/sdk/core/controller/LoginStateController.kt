// Stand-in for Snap Kit's login state controller (not served): the listeners told when a login succeeds, fails or
// is logged out (see SnapLogin).
package com.snapchat.kit.sdk.core.controller

import java.util.concurrent.CopyOnWriteArrayList

class LoginStateController {
    interface OnLoginStateChangedListener {
        fun onLoginSucceeded()

        fun onLoginFailed()

        fun onLogout()
    }

    private val listeners = CopyOnWriteArrayList<OnLoginStateChangedListener>()

    fun addOnLoginStateChangedListener(listener: OnLoginStateChangedListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeOnLoginStateChangedListener(listener: OnLoginStateChangedListener) {
        listeners.remove(listener)
    }

    internal fun loginSucceeded() = listeners.forEach { it.onLoginSucceeded() }

    internal fun loginFailed() = listeners.forEach { it.onLoginFailed() }

    internal fun loggedOut() = listeners.forEach { it.onLogout() }
}
