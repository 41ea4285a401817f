/*
 * Serves as the ComponentFactory for ReportService, building a new ReportServiceImpl on every
 * create call.
 */
package com.ai.fly.base.service;

import com.dralavo.arch.ComponentFactory;

public class ReportService_Factory implements ComponentFactory<ReportService> {

    @Override
    public ReportService create() {
        return new ReportServiceImpl();
    }
}
