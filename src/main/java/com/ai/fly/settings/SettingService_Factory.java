/*
 * Component factory for SettingService; create returns a new SettingServiceImpl on every call.
 */
package com.ai.fly.settings;

import com.dralavo.arch.ComponentFactory;

public class SettingService_Factory implements ComponentFactory<SettingService> {
    @Override
    public SettingService create() {
        return new SettingServiceImpl();
    }
}
