/*
 * List-row view that loads one native ad from the Facebook ads SDK for a LocalPlatAdWrap, binds
 * its texts and clickable views into the inflated layout, and sends request, fill, error, click,
 * media and load-time events to Analytics. Each cycle starts with loadAd, which destroys any
 * previous NativeAd and then either requests a new one or collapses the row to zero size and
 * notifies the fail listener. The SDK then calls onAdLoaded or onError on this view. The displayed
 * event is sent at most once per load, when the ad is loaded and the view is attached, whichever
 * happens last.
 */
package com.dralavo.overseaads.fb;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.utils.Analytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.dralavo.overseaads.AdLoadFailListener;
import com.dralavo.overseaads.ImpressionListener;
import com.dralavo.overseaads.R;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FbFlowNativeAdLoaderView extends LinearLayout implements NativeAdListener, ImpressionListener {

    private TextView titleView;
    private TextView bodyView;
    private Button ctaButton;
    private MediaView mediaView;
    private TextView sponsoredView;
    private TextView socialContextView;

    private AdIconView iconView;
    /**
     * The ad this view currently owns; loadAd unregisters and destroys it before replacing it, and
     * onAdLoaded binds only this instance.
     */
    private NativeAd nativeAd;

    private LocalPlatAdWrap adWrap;
    private long startTime; //进行加载的时间
    /**
     * Lets reportDisplayed wait until the row is actually in a window.
     */
    private boolean attached = false;

    /**
     * Set true only by a successful load and cleared by loadAd and by sending the displayed event,
     * so that event fires at most once per load.
     */
    private boolean displayPending = false; //展示的预埋点是否等待展示的时候才进行上报
    private AdLoadFailListener loadFailListener;
    /**
     * Passed back to the fail listener; it stays 0 until setDataPosition is called.
     */
    private int dataPosition;

    public FbFlowNativeAdLoaderView(Context context) {
        this(context, null);
    }

    public FbFlowNativeAdLoaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FbFlowNativeAdLoaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view must come first, because init looks up the ad views inside the
        // inflated layout.
        inflate(context, R.layout.fb_native_ad_unit, this);
        init();
    }

    /**
     * Gives the row the screen width and wrap-content height; when no layout params exist yet, as
     * during construction, it creates RecyclerView params, which suits it as a RecyclerView item.
     */
    private void applyFullWidth() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if(lp == null) {
            lp = new RecyclerView.LayoutParams(ScreenUtils.getInstance().getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else {
            lp.width = ScreenUtils.getInstance().getWidthPixels();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(lp);
    }

    /**
     * Hides the row by shrinking it to 0 by 0 instead of changing visibility, so it stays in its
     * parent but takes no space; applyFullWidth undoes this.
     */
    public void collapse() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if(lp == null) {
            lp = new RecyclerView.LayoutParams(0, 0);
        }
        else {
            lp.width = 0;
            lp.height = 0;
        }
        setLayoutParams(lp);
    }

    private void init() {
        applyFullWidth();
        // Padding is 10dp left and right and 5dp top and bottom.
        setPadding(ScreenUtils.getInstance().dip2px(10), ScreenUtils.getInstance().dip2px(5), ScreenUtils.getInstance().dip2px(10), ScreenUtils.getInstance().dip2px(5));
        setBackgroundColor(Color.parseColor("#ffffff"));
        setOrientation(VERTICAL);

        iconView = (AdIconView) findViewById(R.id.native_ad_icon);
        titleView = (TextView) findViewById(R.id.native_ad_title);
        bodyView = (TextView) findViewById(R.id.native_ad_body);
        mediaView = (MediaView) findViewById(R.id.native_ad_media);
        sponsoredView = (TextView) findViewById(R.id.native_ad_sponsored_label);
        socialContextView = (TextView) findViewById(R.id.native_ad_social_context);
        ctaButton = (Button) findViewById(R.id.native_ad_call_to_action);

        mediaView.setListener(new MediaViewListener() {
            @Override
            public void onPlay(MediaView mediaView) {

            }

            @Override
            public void onVolumeChange(MediaView mediaView, float v) {

            }

            @Override
            public void onPause(MediaView mediaView) {

            }

            @Override
            public void onComplete(MediaView mediaView) {

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {

            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {

            }
        });
    }

    /**
     * Fills the text views from the ad; the title shows the advertiser name.
     */
    private void bindNativeAd(NativeAd nativeAd) {
        socialContextView.setText(nativeAd.getAdSocialContext());
        ctaButton.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        ctaButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        titleView.setText(nativeAd.getAdvertiserName());
        bodyView.setText(nativeAd.getAdBodyText());
        sponsoredView.setText(nativeAd.getSponsoredTranslation());

        // Only the icon, media and call-to-action views are passed as clickable, so taps on the
        // texts are not handed to the SDK as ad clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(iconView);
        clickableViews.add(mediaView);
        clickableViews.add(ctaButton);

        nativeAd.registerViewForInteraction(
                this,
                mediaView,
                iconView,
                clickableViews);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        reportMediaDownloaded(ad);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Any load error collapses the row, tells the fail listener, and then logs the error.
        collapse();
        notifyLoadFail();
        reportError(ad, adError);
    }

    private void notifyLoadFail() {
        if(loadFailListener != null) {
            loadFailListener.onAdLoadFail(dataPosition, adWrap);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only a callback for the ad this view currently holds is bound; a callback for any other
        // ad collapses the row.
        if (ad == nativeAd) {
            applyFullWidth();
            bindNativeAd(nativeAd);
            displayPending = true; //展示的预埋点等待展示的时候才进行上报
            // If the view is already attached, reportDisplayed sends the event now; otherwise
            // onAttachedToWindow sends it later.
            reportLoaded();
            reportDisplayed();
        } else {
            collapse();
        }
        // Runs in both branches and measures from the latest loadAd call.
        reportLoadTime(ad);
    }


    private void reportLoaded() {
        HashMap<String, String> params = buildAdParams(nativeAd);
        Analytics.instance.onEvent("TabListAdsFill", "", params);
    }

    @Override
    public void onAdClicked(Ad ad) {
        reportClick(ad);
    }

    private void reportError(Ad ad, AdError adError) {
        HashMap<String, String> params = buildAdParams(ad);
        // Formats the error as code and message joined by a dash, e.g. code 5 with message "x"
        // gives "5-x"; a null error gives an empty string.
        params.put("loadError", adError != null ? (adError.getErrorCode() + "-" + adError.getErrorMessage()) : "");
        Analytics.instance.onEvent("TabListAdsError", "", params);
    }

    private void reportMediaDownloaded(Ad ad) {
        HashMap<String, String> params = buildAdParams(ad);
        Analytics.instance.onEvent("TabListAdsMediaDownloaded", "", params);
    }

    private void reportLoadTime(Ad ad) {
        HashMap<String, String> params = buildAdParams(ad);
        // Milliseconds since loadAd, e.g. started at 1000 and loaded at 1800 gives "800".
        params.put("adLoadTime", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        Analytics.instance.onEvent("TabListAdsLoadTime", "", params);
    }

    //装配上报广告参数
    @NonNull
    private HashMap<String, String> buildAdParams(Ad ad) {
        HashMap<String, String> params = new HashMap<>();
        params.put("country", DeviceUtils.getSystemCountry());
        // Every event carries country, network type and placement id; the network type becomes an
        // empty string when there is no application context, and a null ad gives an empty
        // placementId.
        params.put("net", getContext() != null && getContext().getApplicationContext() != null ? ("" + NetworkUtils.getNetworkType(getContext().getApplicationContext())) : "");
        params.put("placementId", ad != null ? ad.getPlacementId() : "");
        return params;
    }

    private void reportClick(Ad ad) {
        HashMap<String, String> params = buildAdParams(ad);
        Analytics.instance.onEvent("TabListAdsClick", "", params);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    //加载广告
    public void loadAd(LocalPlatAdWrap adItem) {
        adWrap = adItem;
        // The clock and pending flag are reset before anything else, so timings and the displayed
        // event belong to this load only.
        startTime = SystemClock.elapsedRealtime();
        displayPending = false;
        // The view is released from the previous ad and that ad destroyed before it is replaced
        // or dropped.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
        // Only items with type 2, style 1 and a non-empty ads id are requested; a null item or any
        // other item collapses the row and reports failure at once, without a request event.
        if (adItem != null
                && adItem.getType() == 2
                && adItem.getStyle() == 1
                && !TextUtils.isEmpty(adItem.getAdsId())) {
            applyFullWidth();
            String pid = adItem.getAdsId();
            // A new NativeAd is created for each load, and the listener is set before loading so
            // the SDK callbacks reach this view.
            nativeAd = new NativeAd(getContext(), pid);
            nativeAd.setAdListener(this);
            // Initiate a request to load an ad.
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            // Sent after nativeAd is assigned, so its placement id is included.
            reportRequest();
        } else {
            collapse();
            notifyLoadFail();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Attaching can send a displayed event left pending by an earlier successful load.
        reportDisplayed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching does not clear displayPending, so a load that finishes while detached still
        // reports on the next attach.
        attached = false;
    }

    /**
     * Should be set before loadAd, because loadAd can report failure synchronously for an unusable
     * item.
     */
    public void setAdLoadFailListener(AdLoadFailListener loadFailListener) {
        this.loadFailListener = loadFailListener;
    }

    private void reportDisplayed() {
        // All three conditions must hold: the row is in a window, an ad exists, and its load
        // succeeded without the event having been sent yet.
        if (attached && nativeAd != null && displayPending) {
            HashMap<String, String> params = buildAdParams(nativeAd);
            Analytics.instance.onEvent("TabListAdsDisplayed", "", params);
            displayPending = false;
        }
    }

    private void reportRequest() {
        HashMap<String, String> params = buildAdParams(nativeAd);
        Analytics.instance.onEvent("TabListAdsRequest", "", params);
    }


    public void setAdContainerView(ViewGroup adContainerView) {
    }

    public void setAdTagId(long dTagId) {
    }

    /**
     * Like the fail listener, this should be set before loadAd, since the failure callback reads
     * it.
     */
    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }



}
