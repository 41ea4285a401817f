/*
 * Copies the "id" and "title" intent extras into a VideoCategoryActivity's fields when ARouter
 * injects it. The id keeps its current value when the extra is missing, while the title becomes
 * null.
 */
package com.ai.fly.video.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoCategoryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoCategoryActivity substitute = (VideoCategoryActivity)target;
    substitute.categoryId = substitute.getIntent().getIntExtra("id", substitute.categoryId);
    substitute.categoryTitle = substitute.getIntent().getStringExtra("title");
  }
}
