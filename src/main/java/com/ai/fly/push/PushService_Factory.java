/*
 * Creates the PushService component as a new PushServiceImpl on each create call.
 */
package com.ai.fly.push;

import com.dralavo.arch.ComponentFactory;

public class PushService_Factory implements ComponentFactory<PushService> {
    @Override
    public PushService create() {
        return new PushServiceImpl();
    }
}
