/*
 * Component factory that builds a new CommonServiceImpl on each create call.
 */
package com.ai.fly.base.service;

import com.dralavo.arch.ComponentFactory;

public class CommonService_Factory implements ComponentFactory<CommonService> {

    @Override
    public CommonService create() {
        return new CommonServiceImpl();
    }

}
