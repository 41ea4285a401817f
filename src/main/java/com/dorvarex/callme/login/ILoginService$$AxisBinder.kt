package com.dorvarex.callme.login

import com.dorvarex.callme.login.impl.LoginService
import tv.athena.core.axis.AxisProvider

class `ILoginService$$AxisBinder` : AxisProvider<ILoginService> {
    /**
     * Every call builds a new LoginService, and clazz is not read.
     */
    override fun buildAxisPoint(clazz: Class<ILoginService>): ILoginService {
        return LoginService()
    }
}
