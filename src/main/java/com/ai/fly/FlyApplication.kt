package com.ai.fly

import com.ai.fly.base.BaseApplication
import com.ai.fly.login.LoginService
import com.dralavo.arch.ComponentRegistry
import com.yy.mobile.config.BasicConfig

/**
 * The Application of com.ai.fly (named in the manifest). The base class sets up the runtime
 * context, the activity records, ARouter and the report queue; here the saved login is restored,
 * so the main screen's auto-login has a session to renew.
 */
class FlyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // the YY framework pieces the app uses (preferences, folders) read the app context from here
        BasicConfig.getInstance().setAppContext(this)
        ComponentRegistry.getComponent(LoginService::class.java).initUserInfoFromCache()
    }
}
