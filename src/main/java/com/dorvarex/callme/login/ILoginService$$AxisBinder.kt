package com.dorvarex.callme.login

import com.dorvarex.callme.login.impl.LoginService2
import tv.athena.core.axis.AxisProvider

class `ILoginService$$AxisBinder` : AxisProvider<ILoginService> {
    /**
     * Every call builds a new LoginService2, and clazz is not read.
     */
    override fun buildAxisPoint(clazz: Class<ILoginService>): ILoginService {
        return LoginService2()
    }
}
