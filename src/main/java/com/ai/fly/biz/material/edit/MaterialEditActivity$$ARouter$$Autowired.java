package com.ai.fly.biz.material.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MaterialEditActivity substitute = (MaterialEditActivity)target;
    // The route's "bi_id" string extra; a missing one leaves the field as it was.
    String biId = substitute.getIntent().getStringExtra("bi_id");
    if (biId != null) {
      substitute.biId = biId;
    }
  }
}
