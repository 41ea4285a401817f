/*
 * Component factory that returns a new UserServiceInternal instance on every create call.
 */
package com.ai.fly.user;

import com.dralavo.arch.ComponentFactory;

public class UserServiceInternal_Factory implements ComponentFactory<UserServiceInternal>{

    @Override
    public UserServiceInternal create() {
          return new UserServiceInternal();
    }
}
