/*
 * Supplies the MainService component by creating a new MainServiceImpl on every create call.
 */
package com.ai.fly.main;

import com.ai.fly.biz.main.MainServiceImpl;
import com.dralavo.arch.ComponentFactory;

public class MainService_Factory implements ComponentFactory<MainService> {

    @Override
    public MainService create() {
        return new MainServiceImpl();
    }
}
