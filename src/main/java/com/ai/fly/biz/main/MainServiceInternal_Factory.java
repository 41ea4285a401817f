/*
 * Supplies a new MainServiceInternal instance on every create call.
 */
package com.ai.fly.biz.main;

import com.dralavo.arch.ComponentFactory;

public class MainServiceInternal_Factory implements ComponentFactory<MainServiceInternal> {
    @Override
    public MainServiceInternal create() {
        return new MainServiceInternal();
    }
}
