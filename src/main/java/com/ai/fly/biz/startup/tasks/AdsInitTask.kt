/*
 * Last background startup step: gets AdsService from ComponentRegistry, sets its ads
 * configuration, starts loading ads, then calls onNext, which finds the queue empty and ends the
 * chain.
 */
package com.ai.fly.biz.startup.tasks

import android.app.Activity
import com.ai.fly.biz.startup.StartUpListener
import com.ai.fly.biz.startup.StartUpTask
import com.dralavo.arch.ComponentRegistry
import com.dralavo.overseaads.AdsService

class AdsInitTask : StartUpTask {

    override fun execute(activity: Activity?, listener: StartUpListener) {
        val adService = ComponentRegistry.getComponent(AdsService::class.java)
        adService.initAdsConfiguration("YOUR_ADMOB_APP_ID")
        adService.loadAds()
        listener.onNext(activity)
    }

}
