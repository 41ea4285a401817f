/*
 * Returns a new MaterialHomeServiceImpl on each create call, and each one builds its own API and
 * cache.
 */
package com.ai.fly.material.home;

import com.dralavo.arch.ComponentFactory;

public class MaterialHomeService_Factory implements ComponentFactory<MaterialHomeService> {

    @Override
    public MaterialHomeService create() {
        return new MaterialHomeServiceImpl();
    }
}
