/*
 * Thin view model over LoginService, fetched from ComponentRegistry once per instance, exposing
 * login state and a logout request whose result goes to LogoutCallback.
 */
package com.ai.fly.settings

import android.app.Application
import com.ai.fly.login.LoginService
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel

class SettingViewModel(application: Application?) :
    CancelableAppViewModel(application) {

    private val loginService = ComponentRegistry.getComponent(LoginService::class.java)

    fun logout() {
        enqueue(loginService.logout(), LogoutCallback)
    }

    /**
     * Read on each access, so it reflects the service's current state.
     */
    val isLoggedIn: Boolean
        get() = loginService.isLogin
}
