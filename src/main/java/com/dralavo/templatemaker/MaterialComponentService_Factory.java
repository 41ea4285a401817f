/*
 * Component factory that builds a new MaterialComponentServiceImpl on each create call.
 */
package com.dralavo.templatemaker;

import com.dralavo.arch.ComponentFactory;

public class MaterialComponentService_Factory implements ComponentFactory<MaterialComponentService> {

    @Override
    public MaterialComponentService create() {
        return new MaterialComponentServiceImpl();
    }
}
