/*
 * Component factory that returns a new CommOptExtServiceImpl on every create call.
 */
package com.ai.fly.commopt;

import com.dralavo.arch.ComponentFactory;

public class CommOptExtService_Factory implements ComponentFactory<CommOptExtService> {

    @Override
    public CommOptExtService create() {
        return new CommOptExtServiceImpl();
    }
}
