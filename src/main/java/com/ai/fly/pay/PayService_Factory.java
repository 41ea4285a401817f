package com.ai.fly.pay;

import com.ai.fly.pay.inapp.InAppPayServiceImpl;
import com.dralavo.arch.ComponentFactory;

/**
 * Builds the @Component implementation of PayService for ComponentRegistry.
 */
public class PayService_Factory implements ComponentFactory<PayService> {

    @Override
    public PayService create() {
        return new InAppPayServiceImpl();
    }
}
