/*
 * Shows a personal home page for one uid. launch puts the uid under ARGS_UID. onCreate makes the
 * status bar transparent and places a PersonalFragment for that uid in fl_container. Activity
 * results are passed on to every attached fragment.
 */
package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.PersonalFragment
import com.dorvarex.callme.personal.R
import com.yy.simpleui.immersion.SimpleImmersion

/**
 * @Description: 个人主页
 *
 */
class PersonalActivity : BaseActivity() {

    companion object {
        fun launch(act: Activity, uid: Long) {
            val intent = Intent(act, PersonalActivity::class.java)
            val bundle = Bundle()
            bundle.putLong("ARGS_UID", uid)
            intent.putExtras(bundle)
            act.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_activity_me)
        SimpleImmersion.with(this)
            .transparentStatusBar()
            .init()

        // replace removes any fragment already in fl_container. A missing uid becomes 0.
        // commitAllowingStateLoss does not throw if state was already saved.
        supportFragmentManager
            ?.beginTransaction()
            ?.replace(
                R.id.fl_container,
                PersonalFragment.newInstance(
                    intent.getLongExtra("ARGS_UID", 0L)
                )
            )
            ?.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the immersion setup made in onCreate.
        SimpleImmersion.with(this).destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }
}
