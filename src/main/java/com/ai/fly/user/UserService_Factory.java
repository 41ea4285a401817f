/*
 * Component factory whose create returns a new UserServiceImpl to serve as the UserService.
 */
package com.ai.fly.user;

import com.dralavo.arch.ComponentFactory;

public class UserService_Factory implements ComponentFactory<UserService>{

    @Override
    public UserService create() {
          return new UserServiceImpl();
    }
}
