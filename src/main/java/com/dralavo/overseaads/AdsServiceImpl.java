package com.dralavo.overseaads;

import android.text.TextUtils;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.PreferenceUtils;
import com.dralavo.log.TaggedLogger;
import com.dralavo.overseaads.googleplay.GPAdManager;
import com.google.android.gms.ads.MobileAds;

/**
 * Interstitial ads through Google Mobile Ads (GPAdManager). The ad unit last asked for is kept, so the next start
 * preloads it.
 */
public class AdsServiceImpl implements AdsService {
    private static final String TAG = "AdsServiceImpl";
    private static final String KEY_LAST_AD_ID = "ads_last_ad_unit_id";

    private String loadedAdId;

    /**
     * This module holds no account data: the callers skip ads for paid (VIP) users themselves, so every user
     * counts as unpaid here.
     */
    public static boolean isPaidUser() {
        return false;
    }

    @Override
    public void initAdsConfiguration(String appId) {
        try {
            MobileAds.initialize(RuntimeContext.getContext(), appId);
        } catch (Exception e) {
            TaggedLogger.error(TAG, e, "MobileAds initialize fail");
        }
    }

    @Override
    public void loadAds() {
        load(PreferenceUtils.getString(KEY_LAST_AD_ID, ""));
    }

    private void load(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        try {
            GPAdManager.INSTANCE.loadAd(adId);
            loadedAdId = adId;
        } catch (Exception e) {
            TaggedLogger.error(TAG, e, "load ad %s fail", adId);
        }
    }

    @Override
    public void showAds(String adType, String adId, String adArea, AdServiceListener listener) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        PreferenceUtils.putString(KEY_LAST_AD_ID, adId);
        if (adId.equals(loadedAdId)) {
            GPAdManager.INSTANCE.showAd(adType, adId, adArea, listener);
        } else {
            load(adId);
        }
    }
}
