/*
 * Component factory that returns a new PhpStatisticsServiceImpl as the PhpStatisticsService each
 * time.
 */
package com.ai.fly.commopt;

import com.dralavo.arch.ComponentFactory;

public class PhpStatisticsService_Factory implements ComponentFactory<PhpStatisticsService> {

    @Override
    public PhpStatisticsService create() {
        return new PhpStatisticsServiceImpl();
    }
}
