/*
 * Gives each manager its own banner container and passes it to a BannerAdLoader, which loads ads
 * into it. onDestroy empties the container before it destroys the loader.
 */
package com.dralavo.overseaads.local;

import android.app.Activity;

import com.dralavo.overseaads.AdBannerContainerView;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;
import com.dralavo.overseaads.googleplay.BannerAdLoader;

/** Loads a Google banner ad into its own banner container. */
public class BannerAdManager {
    private final BannerAdLoader loader = new BannerAdLoader();
    private final AdBannerContainerView container;

    public BannerAdManager(Activity activity) {
        container = new AdBannerContainerView(activity);
        // Wired up in the constructor, so every loadAd call already has a container to fill.
        loader.setAdContainerView(container);
    }

    public void loadAd(LocalPlatAdWrap ad) {
        loader.loadAd(ad);
    }

    public void onDestroy() {
        container.removeAllViews();
        loader.onDestroy();
    }
}
