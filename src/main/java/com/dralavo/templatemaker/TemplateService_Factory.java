/*
 * Component factory that returns a new TemplateServiceImpl on each create call.
 */
package com.dralavo.templatemaker;

import com.dralavo.arch.ComponentFactory;

public class TemplateService_Factory implements ComponentFactory<TemplateService> {
    @Override
    public TemplateService create() {
        return new TemplateServiceImpl();
    }
}
