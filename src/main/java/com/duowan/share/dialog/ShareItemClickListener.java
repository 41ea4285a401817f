package com.duowan.share.dialog;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;

/**
 * Told by ShareRecycleView when a share target is tapped, and once per item when it is first shown.
 */
public abstract class ShareItemClickListener {

    public abstract void onPlatformClick(PlatformDef platform);

    public abstract void onPlatformEvent(PlatformDef platform);
}
