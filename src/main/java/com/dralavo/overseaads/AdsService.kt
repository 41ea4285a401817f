package com.dralavo.overseaads

/**
 * The ads component: configured and loaded at start-up (AdsInitTask).
 */
interface AdsService {

    fun initAdsConfiguration(appId: String)

    fun loadAds()
}
