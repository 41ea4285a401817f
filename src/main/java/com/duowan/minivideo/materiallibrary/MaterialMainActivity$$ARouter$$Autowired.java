/*
 * Fills MaterialMainActivity's imageProgress field from the "ext_image_progress" int extra on its
 * launching intent when ARouter injects the activity.
 */
package com.duowan.minivideo.materiallibrary;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MaterialMainActivity substitute = (MaterialMainActivity)target;
    // Passing the field's current value as the default leaves it unchanged when the extra is
    // missing.
    substitute.imageProgress = substitute.getIntent().getIntExtra("ext_image_progress", substitute.imageProgress);
  }
}
