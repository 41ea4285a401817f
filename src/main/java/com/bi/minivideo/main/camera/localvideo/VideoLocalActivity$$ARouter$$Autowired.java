/*
 * Copies intent extras into VideoLocalActivity's fields when ARouter injects it. hashTag and
 * activeTab keep their current values when the extra is absent. musicTagId and source_from take
 * whatever getStringExtra returns, which is null for a missing key, so the "99" default is
 * replaced.
 */
package com.bi.minivideo.main.camera.localvideo;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoLocalActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoLocalActivity substitute = (VideoLocalActivity)target;
    substitute.hashTag = substitute.getIntent().getLongExtra("hashTag", substitute.hashTag);
    substitute.musicTagId = substitute.getIntent().getStringExtra("musicTagId");
    substitute.source_from = substitute.getIntent().getStringExtra("source_from");
    substitute.activeTab = substitute.getIntent().getIntExtra("tab", substitute.activeTab);
  }
}
