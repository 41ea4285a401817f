/*
 * Builds StatusVideoService instances by calling its no-argument constructor.
 */
package com.ai.fly.video;

import com.dralavo.arch.ComponentFactory;

public class StatusVideoService_Factory implements ComponentFactory<StatusVideoService> {
    @Override
    public StatusVideoService create() {
        return new StatusVideoService();
    }
}
