package com.duowan.share.dialog;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;

/**
 * Hears a share sheet's platform row ({@link com.duowan.share.view.ShareRecycleView}): a platform
 * tapped, and a platform item shown for the first time.
 */
public abstract class ShareItemClickListener {
    public abstract void onPlatformClick(PlatformDef platform);

    public void onPlatformEvent(PlatformDef platform) {
    }
}
