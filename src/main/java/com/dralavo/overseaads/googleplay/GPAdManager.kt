/*
 * Keeps one process-wide interstitial ad. loadAd builds a fresh ad with the runtime context,
 * requests it and attaches a GPAdListener. showAd records the page tag, source tag and callback
 * listener, then shows the ad if it has loaded. The listener reads those shared fields when the ad
 * opens or closes, and after a close it requests the next ad on the same instance.
 */
package com.dralavo.overseaads.googleplay

import android.annotation.SuppressLint
import android.text.TextUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.overseaads.AdServiceListener

@SuppressLint("StaticFieldLeak")
object GPAdManager {

    private var interstitialAd: InterstitialAd? = null
    private var serviceListener: AdServiceListener? = null
    private var pageTag: String? = null
    private var adUnitId: String? = null
    private var sourceTag: String? = null

    /**
     * A null or empty id is ignored.
     */
    fun loadAd(adUnitId: String?) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return
        }
        this.adUnitId = adUnitId

        interstitialAd = InterstitialAd(RuntimeContext.getContext())
        if (!TextUtils.isEmpty(adUnitId)) {
            interstitialAd?.adUnitId = adUnitId
        }
        val adRequest = AdRequest.Builder().build()
        interstitialAd?.loadAd(adRequest)

        interstitialAd?.setAdListener(GPAdListener(adUnitId))

    }

    /**
     * If the ad has not loaded yet, nothing is shown and no callback fires, but the tags and
     * listener are still replaced.
     */
    fun showAd(pageTag: String?, adUnitId: String?, sourceTag: String?, serviceListener: AdServiceListener?) {
        this.serviceListener = serviceListener
        this.pageTag = pageTag
        this.adUnitId = adUnitId
        this.sourceTag = sourceTag
        if (interstitialAd?.isLoaded == true) {
            interstitialAd?.show()
        }
    }

    /**
     * Inside this class adUnitId is the constructor value, so callbacks report the id given to
     * loadAd, not the one passed to showAd.
     */
    class GPAdListener(private val adUnitId: String) : AdListener() {
        override fun onAdClicked() {
        }

        override fun onAdClosed() {
            serviceListener?.onClosed(pageTag, adUnitId, sourceTag)

            // Loads the next ad once the current one is closed
            val adRequest = AdRequest.Builder().build()
            interstitialAd?.loadAd(adRequest)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
        }

        override fun onAdLeftApplication() {
        }

        override fun onAdOpened() {
            // Called when an ad opens an overlay that covers the screen.
            serviceListener?.onAdOpened(pageTag, adUnitId, sourceTag)
        }

        override fun onAdLoaded() {
        }
    }

}
