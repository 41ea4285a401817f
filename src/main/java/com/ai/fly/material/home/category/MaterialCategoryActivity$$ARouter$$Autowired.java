/*
 * When ARouter injection runs, copies the launching intent's "name" and "type" string extras into
 * a MaterialCategoryActivity's categoryName and categoryType fields. The target must be that
 * activity or the cast throws, and a missing extra leaves the field null.
 */
package com.ai.fly.material.home.category;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialCategoryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MaterialCategoryActivity substitute = (MaterialCategoryActivity)target;
    substitute.categoryName = substitute.getIntent().getStringExtra("name");
    substitute.categoryType = substitute.getIntent().getStringExtra("type");
  }
}
