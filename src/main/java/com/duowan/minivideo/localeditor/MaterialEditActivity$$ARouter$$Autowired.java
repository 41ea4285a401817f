/*
 * Copies the launching intent's "bi_id", "list_position" and "from_flag" extras into a
 * MaterialEditActivity's fields when ARouter injects it. The activity calls inject before
 * super.onCreate, so the fields are set before the base class setup runs.
 */
package com.duowan.minivideo.localeditor;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MaterialEditActivity substitute = (MaterialEditActivity)target;
    substitute.biId = substitute.getIntent().getStringExtra("bi_id");
    // For both int extras the field's current value is the default, so a missing extra leaves the
    // field as it was (0 on a fresh instance).
    substitute.listPosition = substitute.getIntent().getIntExtra("list_position", substitute.listPosition);
    substitute.fromFlag = substitute.getIntent().getIntExtra("from_flag", substitute.fromFlag);
  }
}
