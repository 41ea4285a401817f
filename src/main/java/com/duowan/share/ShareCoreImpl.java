package com.duowan.share;

import com.duowan.baseapi.share.IShareCore;
import com.duowan.minivideo.config.HostUrls;
import com.yy.android.sniper.annotation.sneak.DartsRegister;

/**
 * A video's share link: its preview page on the app's web host (the host setting of {@link HostUrls}).
 */
@DartsRegister(dependent = IShareCore.class)
public class ShareCoreImpl implements IShareCore {
    @Override
    public String getShareLink(long resId) {
        return resId > 0 ? HostUrls.VIDEO_PREVIEW + "?resid=" + resId : null;
    }
}
