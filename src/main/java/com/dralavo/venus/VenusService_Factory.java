/*
 * Builds the VenusService component: each create call returns a new VenusServiceImpl.
 */
package com.dralavo.venus;

import com.dralavo.arch.ComponentFactory;

public class VenusService_Factory implements ComponentFactory<VenusService> {
    @Override
    public VenusService create() {
        return new VenusServiceImpl();
    }
}
