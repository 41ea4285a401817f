/*
 * Fills a PersonalVideosFragment's mUid and type from its arguments under the keys "uid" and
 * "type", after fetching the router's serialization service.
 */
package com.duowan.minivideo.community.personal;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PersonalVideosFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PersonalVideosFragment substitute = (PersonalVideosFragment)target;
    // A missing argument keeps the field's current value (0).
    substitute.mUid = substitute.getArguments().getLong("uid", substitute.mUid);
    // Like mUid, a missing "type" keeps the field's current value.
    substitute.type = substitute.getArguments().getInt("type", substitute.type);
  }
}
