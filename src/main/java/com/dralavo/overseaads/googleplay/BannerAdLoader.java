/*
 * Google banner loader that puts an AdView inside an AdBannerContainerView and reports request,
 * fill, load time, display, error and click events to StatisticsManager. setAdContainerView must
 * come before loadAd, since it supplies both the container and the Context. The AdListener
 * callbacks show the container on success and clear and hide it on failure or close. A display
 * event needs both a loaded ad and a container attached to the window, and whichever of onAdLoaded
 * or onAttachedToWindow comes last sends it.
 */
package com.dralavo.overseaads.googleplay;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bi.basesdk.util.DateFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.dralavo.overseaads.AdBannerContainerView;
import com.dralavo.overseaads.IAdLoader;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;

import java.util.HashMap;

import tv.athena.util.NetworkChecker;

public class BannerAdLoader extends AdListener implements AdBannerContainerView.AttachListener, IAdLoader {
    /**
     * Taken from the container in setAdContainerView; while it is null, loadAd does nothing.
     */
    private Context context;

    private AdBannerContainerView adContainerView;

    private AdView adView;

    /**
     * banner是否处于被添加到显示视图队列中
     */
    private boolean attached;

    /**
     * 等待上报展示事件
     */
    private boolean displayPending;

    private LocalPlatAdWrap adsInfo;

    /**
     * 广告请求
     */
    private long loadStartTime;

    public BannerAdLoader() {
    }

    @Override
    public void loadAd(LocalPlatAdWrap adsInfo) {
        this.adsInfo = adsInfo;

        if (this.context == null) {
            return;
        }

        if (adsInfo == null || TextUtils.isEmpty(adsInfo.getAdsId())) {
            return;
        }

        // Any previous banner is removed and destroyed before a new AdView replaces it, so the
        // container holds one banner at a time.
        if (adContainerView != null) {
            adContainerView.removeAllViews();
        }
        if (adView != null) {
            adView.destroy();
        }

        adView = new AdView(this.context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adsInfo.getAdsId());
        adView.setAdListener(this);

        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Timestamp from elapsedRealtime, taken just after the request starts; reportLoadTime
        // subtracts it to get milliseconds.
        loadStartTime = SystemClock.elapsedRealtime();
        reportRequest();
    }

    @Override
    public void setAdContainerView(ViewGroup rootView) {
        // Other ViewGroup types are ignored, leaving the container and the context unchanged.
        if (rootView != null && rootView instanceof AdBannerContainerView) {
            adContainerView = (AdBannerContainerView) rootView;
            adContainerView.setAttachListener(this);
            context = adContainerView.getContext();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // An ad that loaded before the view was attached reports its display now.
        attached = true;
        reportDisplayedIfReady();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
    }

    //  ================== 事件调用 ====================  //

    /**
     * 加载耗时
     */
    private void reportLoadTime() {
        final HashMap<String, String> eventParam = buildEventParams(adsInfo);
        eventParam.put("adLoadTime", String.valueOf(SystemClock.elapsedRealtime() - loadStartTime));
        StatisticsManager.getInstance().onEvent("GpPreviewBannerAdLoadTime", "", eventParam);
    }

    private void reportRequest() {
        // Passes null, so the request event carries an empty placementId.
        final HashMap<String, String> eventParam = buildEventParams(null);
        StatisticsManager.getInstance().onEvent("GpPreviewBannerAdRequest", "", eventParam);
    }

    private void reportFill() {
        final HashMap<String, String> eventParam = buildEventParams(adsInfo);
        StatisticsManager.getInstance().onEvent("GpPreviewBannerAdFill", "", eventParam);
    }

    private void reportDisplayedIfReady() {
        // Example: onAdLoaded sets displayPending while the view is detached, so nothing is sent;
        // onAttachedToWindow later finds all three conditions true, sends once, and clears the
        // flag so reattaching does not resend.
        if(attached && adView != null && displayPending){
            final HashMap<String, String> eventParam = buildEventParams(adsInfo);
            StatisticsManager.getInstance().onEvent("GpPreviewBannerAdDisplayed", "", eventParam);
            displayPending = false;
        }
    }

    private void reportLoadError(int errorCode) {
        final HashMap<String, String> eventParam = buildEventParams(adsInfo);
        eventParam.put("loadError", "errorCode:" + String.valueOf(errorCode));
        StatisticsManager.getInstance().onEvent("GpPreviewBannerAdError", "", eventParam);
    }

    private void reportClick() {
        final HashMap<String, String> eventParam = buildEventParams(adsInfo);
        StatisticsManager.getInstance().onEvent("GpPreviewBannerAdClick", "", eventParam);
    }

    private HashMap<String, String> buildEventParams(LocalPlatAdWrap adsInfo) {
        HashMap<String, String> eventParam = new HashMap<>();
        eventParam.put("country", DateFormatter.getCountry());
        // Network type is empty when no context has been set yet.
        eventParam.put("net", context == null || context.getApplicationContext() == null ? ""
                : ("" + NetworkChecker.getNetworkType(context.getApplicationContext())));
        eventParam.put("placementId", adsInfo == null ? "" : adsInfo.getAdsId());
        return eventParam;
    }


    @Override
    public void onAdLoaded() {
        reportLoadTime();
        adContainerView.setVisibility(View.VISIBLE);

        reportFill();
        // Set before the check so that a banner not yet attached reports on attach instead.
        displayPending = true;
        reportDisplayedIfReady();
    }

    @Override
    public void onAdFailedToLoad(int loadAdError) {
        // The failed view is removed and the container hidden, so no empty space stays on screen.
        adContainerView.removeAllViews();
        adContainerView.setVisibility(View.GONE);

        reportLoadError(loadAdError);
    }

    /**
     * Opening the ad counts as a click.
     */
    @Override
    public void onAdOpened() {
        reportClick();
    }

    @Override
    public void onAdClosed() {
        adContainerView.removeAllViews();
        adContainerView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLeftApplication() {
        // 不管他

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            // Nulling adView also stops reportDisplayedIfReady from sending after destroy.
            adView = null;
        }
    }

    @Override
    public void setAdTagId(long tagId) {

    }

}
