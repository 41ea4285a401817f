/*
 * Registers as the SettingService component and forwards its two navigation requests to
 * FeedbackActivity and SettingActivity.
 */
package com.ai.fly.settings

import android.app.Activity
import android.content.Intent
import com.dralavo.arch.Component

@Component(SettingService::class)
class SettingServiceImpl : SettingService {
    override fun gotoFeedback(act: Activity?, from: Int, materialId: String?) {
        FeedbackActivity.start(act, from, materialId)
    }

    override fun gotoSetting(activity: Activity?) {
        // With a null activity nothing is started.
        activity?.startActivity(Intent(activity, SettingActivity::class.java))
    }
}
