/*
 * Second background startup step: gets three services from ComponentRegistry and starts their
 * checks in a fixed order, then calls onNext so AdsInitTask runs. The calls run synchronously on
 * the background thread, so a slow one delays the ads step.
 */
package com.ai.fly.biz.startup.tasks

import android.app.Activity
import com.ai.fly.biz.startup.StartUpListener
import com.ai.fly.biz.startup.StartUpTask
import com.ai.fly.commopt.CommOptExtService
import com.ai.fly.material.edit.WaterService
import com.ai.fly.user.UserService
import com.dralavo.arch.ComponentRegistry

class ServiceCheckTask : StartUpTask {

    override fun execute(activity: Activity?, listener: StartUpListener) {
        ComponentRegistry.getComponent(UserService::class.java).startUnreadTimer()
        ComponentRegistry.getComponent(WaterService::class.java).checkWaterUpdate()
        ComponentRegistry.getComponent(CommOptExtService::class.java).checkAppShadowShow()
        listener.onNext(activity)
    }

}
