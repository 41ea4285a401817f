/*
 * Supplies the MaterialEditService component by creating a new MaterialEditServiceImpl on every
 * create call.
 */
package com.ai.fly.material.edit;

import com.ai.fly.biz.material.MaterialEditServiceImpl;
import com.dralavo.arch.ComponentFactory;

public class MaterialEditService_Factory implements ComponentFactory<MaterialEditService> {

    @Override
    public MaterialEditService create() {
        return new MaterialEditServiceImpl();
    }
}
