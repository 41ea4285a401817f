/*
 * Copies launch extras from a RecordActivity's intent into its @Autowired fields when ARouter
 * injects it. String extras replace the field outright, so an absent key leaves null. Long extras
 * fall back to the field's current value.
 */
package com.bi.minivideo.main.camera.record;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecordActivity substitute = (RecordActivity)target;
    substitute.materialId = substitute.getIntent().getStringExtra("materialId");
    substitute.materialType = substitute.getIntent().getStringExtra("materialType");
    substitute.materialIds = substitute.getIntent().getStringExtra("materialIds");
    // The field's own value is the default, so an absent key keeps the initializer 0 on first
    // injection, or the previous value when onNewIntent injects again.
    substitute.hashTag = substitute.getIntent().getLongExtra("hashTag", substitute.hashTag);
    substitute.musicTagId = substitute.getIntent().getStringExtra("musicTagId");
    substitute.musicTagLocalPath = substitute.getIntent().getStringExtra("musicTagLocalPath");
    substitute.musicTagLocalName = substitute.getIntent().getStringExtra("musicTagLocalName");
    // Only a String extra is read here. An int "source_from" comes back as null, and
    // RecordActivity.initFromIntent handles that case.
    substitute.sourceFrom = substitute.getIntent().getStringExtra("source_from");
    substitute.extPushId = substitute.getIntent().getLongExtra("ext_push_id", substitute.extPushId);
  }
}
