package com.dralavo.overseaads;

/**
 * Loads and shows the app's full-screen ads.
 */
public interface AdsService {
    /** Starts the ad SDK with the app's ad id; call before loadAds. */
    void initAdsConfiguration(String appId);

    /** Preloads the ad last shown, so it is ready when asked for. */
    void loadAds();

    /** Shows the ad of adId if it is loaded, and loads it for next time otherwise. */
    void showAds(String adType, String adId, String adArea, AdServiceListener listener);
}
