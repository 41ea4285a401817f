/*
 * Hosts the anchor application flow. launch packs region, isToApplyAnchor and isFromLogin into the
 * intent, and onCreate reads the two flags to add either an ApplyAnchorFragment or a
 * ReviewAnchorFragment over the content view. When the screen was opened from login, back becomes
 * a double press to exit, timed with lastBackPressTime. Otherwise back simply finishes.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.ApplyAnchorFragment
import com.dorvarex.callme.personal.fragment.ReviewAnchorFragment
import tv.athena.util.toast.ToastUtil

/**
 *@Description: 申请认证主播
 */
class ApplyAnchorActivity : BaseActivity() {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private var lastBackPressTime: Long = 0

    //是否来自登陆,如果来自登陆，则优化退出逻辑
    private var isFromLogin: Boolean = false

    companion object {
        fun launch(context: Context, region: String?, isToApplyAnchor: Boolean, isFromLogin: Boolean) {
            val intent = Intent(context, ApplyAnchorActivity::class.java)
            intent.putExtra("region", region)
            intent.putExtra("isToApplyAnchor", isToApplyAnchor)
            intent.putExtra("isFromLogin", isFromLogin)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_anchor)

        Logger.log("ApplyAnchorActivity", "hasAnchor info: false")

        isFromLogin = intent.getBooleanExtra("isFromLogin", false)

        if (intent.getBooleanExtra("isToApplyAnchor", false)) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ApplyAnchorFragment.newInstance(isFromLogin), "ApplyAnchorFragment")
                .addToBackStack("ApplyAnchorFragment").commit()
        } else {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ReviewAnchorFragment.newInstanceWithFlags(false, isFromLogin), "ReviewAnchorFragment")
                .addToBackStack("ReviewAnchorFragment").commit()
        }
    }

    override fun onBackPressed() {
        if (isFromLogin) {
            val currentTime = System.currentTimeMillis()
            // Example: presses at 10000 and 11500 differ by 1500, which is not over 2000, so the
            // second press finishes. A second press at 12500 would instead toast again and reset
            // the timer.
            if (currentTime - lastBackPressTime > 2000) {
                Logger.log("ApplyAnchorActivity", "first click")
                ToastUtil.show(R.string.exit_app_or_not)
                lastBackPressTime = currentTime
            } else {
                Logger.log("ApplyAnchorActivity", "second click")
                finish()
            }
        } else {
            finish()
        }
    }
}
