/*
 * Opens another user's homepage: launch sends the uid as the "ext_uid" extra, and the activity
 * hosts one homepage fragment in its container.
 */
package com.ai.fly.user.homepage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.user.R

/**
 * Another user's homepage: the homepage fragment, which reads the uid from this activity's
 * "ext_uid" extra.
 */
class UserHomepageActivity : BizBaseActivity() {

    companion object {
        @JvmStatic
        fun launch(activity: Activity, uid: Long?) {
            val intent = Intent(activity, UserHomepageActivity::class.java)
            // A null uid is stored as 0, so the extra is always a long.
            intent.putExtra("ext_uid", uid ?: 0L)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.user_homepage_activity

    override fun initViews(savedInstanceState: Bundle?) {
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, UserHomepageFragment.newInstance(false))
                .commit()
        }
    }
}
