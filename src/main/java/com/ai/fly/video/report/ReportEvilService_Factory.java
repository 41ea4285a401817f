/*
 * Supplies ReportEvilService instances, a new one on each create call.
 */
package com.ai.fly.video.report;

import com.dralavo.arch.ComponentFactory;

public class ReportEvilService_Factory implements ComponentFactory<ReportEvilService> {
    @Override
    public ReportEvilService create() {
        return new ReportEvilService();
    }
}
