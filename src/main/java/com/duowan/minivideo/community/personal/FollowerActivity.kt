/*
 * Hosts the follower list screen: start packs the follower type, gender type and uid into extras,
 * and onCreate hands the whole extras bundle to FollowerFragment inside the container.
 */
package com.duowan.minivideo.community.personal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.duowan.basesdk.util.ScreenUtils
import com.duowan.baseui.basecomponent.BaseActivity
import com.duowan.minivideo.main.R

class FollowerActivity : BaseActivity(){

    companion object Launcher {
        fun start(context: Context, followerType: Long, genderType: Long, uid: Long) {
            val starter = Intent(context, FollowerActivity::class.java)
            starter.putExtra("follower_typ_extra", followerType)
            starter.putExtra("gender_type_extra", genderType)
            starter.putExtra("uid_extra", uid)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils.setStatusBarColor(this, Color.parseColor("#181818"))
        setContentView(R.layout.follower_activity)
        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a duplicate; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, FollowerFragment.newInstance(intent.extras))
                    .commitNow()
        }
    }
}
