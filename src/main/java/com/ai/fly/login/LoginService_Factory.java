/*
 * Supplies LoginService by building a new LoginServiceImpl on every create call.
 */
package com.ai.fly.login;

import com.dralavo.arch.ComponentFactory;

public class LoginService_Factory implements ComponentFactory<LoginService> {
    @Override
    public LoginService create() {
        return new LoginServiceImpl();
    }
}
