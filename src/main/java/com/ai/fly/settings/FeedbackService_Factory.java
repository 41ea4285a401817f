/*
 * Component factory for FeedbackService; create returns a new FeedbackServiceImpl on every call.
 */
package com.ai.fly.settings;

import com.dralavo.arch.ComponentFactory;

public class FeedbackService_Factory implements ComponentFactory<FeedbackService> {
    @Override
    public FeedbackService create() {
        return new FeedbackServiceImpl();
    }
}
