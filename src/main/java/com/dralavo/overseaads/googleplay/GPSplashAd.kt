/*
 * Shows a splash interstitial as soon as it loads. The constructor starts loading only when given
 * a context and a non-empty id, and onAdLoaded shows the ad and arms a timer. A close, a failed
 * load or the timer each lead to closeAd, which does its work once: it cancels the timer, tells
 * the OnAdListener and drops the ad. Without a context or id nothing loads and no callback ever
 * fires.
 */
package com.dralavo.overseaads.googleplay

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.dralavo.commonutil.thread.TaskExecutor
import com.dralavo.overseaads.AdsServiceImpl

class GPSplashAd(context: Context?, adId: String?) {
    private var interstitialAd: InterstitialAd? = null
    private var adListener: OnAdListener? = null
    private var closed: Boolean = false
    /**
     * Milliseconds after showing before the timer closes the ad, so 4000 gives four seconds.
     */
    private val autoCloseDelay: Long = 4000

    private lateinit var adShownRunable: Runnable

    init {
        if (context != null && !TextUtils.isEmpty(adId)) {
            interstitialAd = InterstitialAd(context)
            if (!TextUtils.isEmpty(adId)) {
                interstitialAd?.adUnitId = adId
            }
            val adRequest = AdRequest.Builder().build()
            interstitialAd?.loadAd(adRequest)
            setupListener()
        }
    }

    private fun setupListener() {
        interstitialAd?.apply {
            setAdListener(object : AdListener() {
                override fun onAdClicked() {

                }

                override fun onAdClosed() {
                    closeAd()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    closeAd()
                }

                override fun onAdLeftApplication() {
                    // Called when an ad leaves the application (for example, to go to the browser).
                }

                override fun onAdOpened() {
                    // Called when an ad opens an overlay that covers the screen.
                    this@GPSplashAd.adListener?.onOpen(this@GPSplashAd)
                }

                override fun onAdLoaded() {
                    showAd()
                }
            })
        }

    }

    private fun showAd() {
        interstitialAd?.show()
        // Closes the ad automatically if it is still shown after the delay
        adShownRunable = Runnable {
            closeAd()
        }
        TaskExecutor.getMainHandler().postDelayed(adShownRunable, autoCloseDelay)
    }

    @Synchronized
    private fun closeAd() {
        // Close, failed load and timer can all arrive, and this flag makes later calls return so
        // onClose fires only once.
        if (closed) return
        if (interstitialAd?.isLoaded == true) {
            AdsServiceImpl.isPaidUser()
        }
        // A failed load reaches here before showAd has set the runnable, and reading an unset
        // lateinit would throw.
        if (this::adShownRunable.isInitialized) {
            TaskExecutor.getMainHandler().removeCallbacks(adShownRunable)
        }
        adListener?.onClose(this)
        closed = true
        interstitialAd = null
    }

    /**
     * The listener is read when each event happens, so it receives only events that occur after it
     * is set.
     */
    fun setAdListener(adListener: OnAdListener?) {
        this.adListener = adListener
    }

    interface OnAdListener {
        fun onOpen(ad: GPSplashAd)
        fun onClose(ad: GPSplashAd)
    }
}
