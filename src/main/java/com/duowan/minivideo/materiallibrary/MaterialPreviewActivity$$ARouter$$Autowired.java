/*
 * Copies the "url", "width" and "height" intent extras into a MaterialPreviewActivity's fields
 * when ARouter injects it; the activity calls inject from onCreate.
 */
package com.duowan.minivideo.materiallibrary;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MaterialPreviewActivity substitute = (MaterialPreviewActivity)target;
    substitute.imageUrl = substitute.getIntent().getStringExtra("url");
    // A missing width or height extra leaves the field at its current value, which is 0 unless set
    // earlier.
    substitute.imageWidth = substitute.getIntent().getIntExtra("width", substitute.imageWidth);
    substitute.imageHeight = substitute.getIntent().getIntExtra("height", substitute.imageHeight);
  }
}
