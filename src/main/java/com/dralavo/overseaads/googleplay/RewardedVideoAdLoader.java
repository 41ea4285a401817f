/*
 * Google rewarded-video loader that requests a video for the given ad unit, shows it as soon as it
 * loads, and reports request, fill, load time, display, click and error events to
 * StatisticsManager. Context and AdsListener come in through the constructor; the container and
 * tag setters do nothing here. Failures reach the listener as onFail with code -1, while the real
 * error code goes only to the statistics event.
 */
package com.dralavo.overseaads.googleplay;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.dralavo.overseaads.AdsListener;
import com.dralavo.overseaads.IAdLoader;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.NetworkUtils;

import java.util.HashMap;

public class RewardedVideoAdLoader implements RewardedVideoAdListener, IAdLoader {

    public RewardedVideoAdLoader(Context context, AdsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void setAdTagId(long tagId) {

    }

    @Override
    public void setAdContainerView(ViewGroup rootView) {
    }

    @Override
    public void loadAd(LocalPlatAdWrap adsInfo) {

        this.adsInfo = adsInfo;
        // A missing info, an empty id or the destroyed flag ends the call with onFail(-1, null),
        // but only when a listener exists.
        if (adsInfo == null || destroyed || TextUtils.isEmpty(adsInfo.getAdsId())) {
            if (listener != null) {
                finishLoad();
                listener.onFail(-1, null);
            }
            return;
        }

        boolean hadLoad = false;

        // MobileAds hands out one rewarded video instance per app, so the listener is reattached
        // to it on each call.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        // A new request is made only when no video is already loaded; if one is, nothing is shown
        // and the listener gets onFail(-1, null).
        if (!rewardedVideoAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedVideoAd.loadAd(adsInfo.getAdsId(), adRequest);
            hadLoad = true;

            // Start time for the load-time event, in milliseconds since boot.
            loadStartTime = SystemClock.elapsedRealtime();
            reportRequest();
        }

        if (!hadLoad && listener != null) {
            finishLoad();
            listener.onFail(-1, null);
        }
    }

    //  ================== rewardeVideo 本身的回调 ====================  //

    @Override
    public void onRewardedVideoAdLoaded() {
        // Fill and load time are reported before show, so they precede the display event sent from
        // onRewardedVideoAdOpened.
        reportFill();
        reportLoadTime();

        // Shows immediately, after rechecking isLoaded on the shared instance.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        reportDisplayed();
        finishLoad();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app through the ad is counted as a click.
        reportClick();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int iErrorCode) {
        reportLoadError(iErrorCode);

        finishLoad();

        if (listener != null) {
            // The listener gets -1 and the stored adsInfo, unlike the early failures in loadAd,
            // which pass null.
            listener.onFail(-1, adsInfo);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    private void finishLoad() {
    }

    @Override
    public void onDestroy() {

    }




    //  ================== 行为上报 ====================  //

    private void reportRequest() {
        // Passes null, so the request event has an empty placementId.
        final HashMap<String, String> eventParam = buildEventParams(null);
        StatisticsManager.getInstance().onEvent("GpSetWallpaperAdRequest", "", eventParam);
    }

    private void reportFill() {
        final HashMap<String, String> eventParam = buildEventParams(adsInfo);
        StatisticsManager.getInstance().onEvent("GpSetWallpaperAdFill", "", eventParam);
    }

    private void reportDisplayed() {
        final HashMap<String, String> eventParam = buildEventParams(adsInfo);
        StatisticsManager.getInstance().onEvent("GpSetWallpaperAdDisplayed", "", eventParam);
    }

    private void reportLoadError(int errorCode) {
        final HashMap<String, String> eventParam = buildEventParams(adsInfo);
        eventParam.put("loadError", "errorCode:" + String.valueOf(errorCode));
        StatisticsManager.getInstance().onEvent("GpSetWallpaperAdError", "", eventParam);
    }

    private void reportLoadTime() {
        final HashMap<String, String> eventParam = buildEventParams(adsInfo);
        eventParam.put("adLoadTime", String.valueOf(SystemClock.elapsedRealtime() - loadStartTime));
        StatisticsManager.getInstance().onEvent("GpSetWallpaperAdLoadTime", "", eventParam);
    }

    private void reportClick() {
        final HashMap<String, String> eventParam = buildEventParams(adsInfo);
        StatisticsManager.getInstance().onEvent("GpSetWallpaperAdClick", "", eventParam);
    }

    private HashMap<String, String> buildEventParams(LocalPlatAdWrap adsInfo) {
        HashMap<String, String> eventParam = new HashMap<>();
        // Uses DeviceUtils and NetworkUtils for country and network type; net is empty without a
        // context.
        eventParam.put("country", DeviceUtils.getSystemCountry());
        eventParam.put("net", context == null || context.getApplicationContext() == null ? ""
                : ("" + NetworkUtils.getNetworkType(context.getApplicationContext())));
        eventParam.put("placementId", adsInfo == null ? "" : adsInfo.getAdsId());
        return eventParam;
    }



    //  ================== 变量定义 ====================  //

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Notified only on failure; nothing in this class reports success to it.
     */
    private AdsListener listener;

    private boolean destroyed;
    private Context context;
    private LocalPlatAdWrap adsInfo;

    //广告请求
    private long loadStartTime;

}
