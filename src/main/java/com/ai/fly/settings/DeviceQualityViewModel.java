/*
 * Thin bridge to CommonService for the debug device-quality override: the setter enqueues the
 * service's update with no result callback, and the getter reads the current value synchronously.
 */
package com.ai.fly.settings;

import com.ai.fly.base.service.CommonService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.viewmodel.CancelableViewModel;

public class DeviceQualityViewModel extends CancelableViewModel {

    public void setDeviceQuality(String validDeviceName) {
        enqueue(ComponentRegistry.getComponent(CommonService.class)
                .setDebugDeviceQuality(validDeviceName), null);
    }

    public String getDeviceQuality() {
        return ComponentRegistry.getComponent(CommonService.class).getDebugDeviceQuality();
    }
}
