package com.dralavo.overseaads;

import android.app.Activity;

import com.dralavo.overseaads.bean.EAdPlatType;
import com.dralavo.overseaads.bean.EAdPlatform;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

/** Picks the ads of the server's ad list and starts the ad SDK. */
public final class AdHelper {
    private AdHelper() {
    }

    /** The Facebook (platform) ad of the list, or null. */
    public static LocalPlatAdWrap getPlatformAd(List<LocalPlatAdWrap> ads) {
        return find(ads, EAdPlatform._EADPLAT_FACEBOOK, -1);
    }

    /** The Google (local platform) ad of the list, or null. */
    public static LocalPlatAdWrap getLocalAd(List<LocalPlatAdWrap> ads) {
        return find(ads, EAdPlatform._EADPLAT_GOOGLE, -1);
    }

    /** The ad placed in the feed, or null. */
    public static LocalPlatAdWrap getFeedAd(List<LocalPlatAdWrap> ads) {
        return find(ads, -1, EAdPlatType._EADTYPE_FEEDS);
    }

    public static void initialize(Activity activity) {
        MobileAds.initialize(activity);
    }

    private static LocalPlatAdWrap find(List<LocalPlatAdWrap> ads, int plat, int type) {
        if (ads == null) {
            return null;
        }
        for (LocalPlatAdWrap ad : ads) {
            if (ad != null && (plat < 0 || ad.getPlat() == plat) && (type < 0 || ad.getType() == type)) {
                return ad;
            }
        }
        return null;
    }
}
