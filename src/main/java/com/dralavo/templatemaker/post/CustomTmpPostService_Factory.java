/*
 * Supplies the component framework with a CustomTmpPostService, building a new
 * CustomTmpPostServiceImpl on every create call.
 */
package com.dralavo.templatemaker.post;

import com.dralavo.arch.ComponentFactory;

public class CustomTmpPostService_Factory implements ComponentFactory<CustomTmpPostService> {
  @Override
  public CustomTmpPostService create() {
    return new CustomTmpPostServiceImpl();
  }
}
