/*
 * Component factory that returns a new TemplateSessionManager on each create call.
 */
package com.dralavo.templatemaker;

import com.dralavo.arch.ComponentFactory;

public class TemplateSessionManager_Factory implements ComponentFactory<TemplateSessionManager> {
    @Override
    public TemplateSessionManager create() {
        return new TemplateSessionManager();
    }
}
