/*
 * Supplies the WaterService component by creating a new WaterServiceImpl on every create call.
 */
package com.ai.fly.material.edit;

import com.ai.fly.biz.material.WaterServiceImpl;
import com.dralavo.arch.ComponentFactory;

public class WaterService_Factory implements ComponentFactory<WaterService> {

    @Override
    public WaterService create() {
        return new WaterServiceImpl();
    }
}
