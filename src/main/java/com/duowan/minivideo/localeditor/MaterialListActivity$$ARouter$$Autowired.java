/*
 * Copies the "cid" and "ctitle" extras into MaterialListActivity's type and title fields when
 * ARouter injects the activity. getStringExtra leaves a field null when its extra is missing.
 */
package com.duowan.minivideo.localeditor;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MaterialListActivity substitute = (MaterialListActivity)target;
    substitute.type = substitute.getIntent().getStringExtra("cid");
    substitute.title = substitute.getIntent().getStringExtra("ctitle");
  }
}
