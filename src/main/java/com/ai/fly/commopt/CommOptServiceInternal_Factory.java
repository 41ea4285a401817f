/*
 * Component factory that returns a new CommOptServiceInternal each time create is called.
 */
package com.ai.fly.commopt;

import com.dralavo.arch.ComponentFactory;

public class CommOptServiceInternal_Factory implements ComponentFactory<CommOptServiceInternal> {

    @Override
    public CommOptServiceInternal create() {
        return new CommOptServiceInternal();
    }
}
