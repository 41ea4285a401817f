package com.dralavo.overseaads.fb;

import android.app.Activity;

import com.dralavo.overseaads.AdLoadFailListener;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;

/** Loads a Facebook native ad into its own ad view; a failure goes to the listener. */
public class FbAdManager {
    private final FbFlowNativeAdLoaderView adView;

    public FbAdManager(Activity activity) {
        adView = new FbFlowNativeAdLoaderView(activity);
    }

    public void setLoadFailListener(AdLoadFailListener listener) {
        adView.setAdLoadFailListener(listener);
    }

    public void loadAd(LocalPlatAdWrap ad) {
        adView.loadAd(ad);
    }

    public void onDestroy() {
        adView.collapse();
    }
}
