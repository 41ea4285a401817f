package com.duowan.minivideo.shenqu;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.data.core.IFavoriteVideoCore;
import com.yy.android.sniper.api.event.EventCompat;

/**
 * Sets up the video ("shenqu") cores at start: the favourite-video core registered by the main
 * module is made, so it binds its events.
 */
public final class ShenquInitializer {
    private ShenquInitializer() {
    }

    public static void init() {
        IFavoriteVideoCore favoriteVideoCore = ServiceLocator.getCore(IFavoriteVideoCore.class);
        if (favoriteVideoCore instanceof EventCompat) {
            ((EventCompat) favoriteVideoCore).onEventBind();
        }
    }
}
