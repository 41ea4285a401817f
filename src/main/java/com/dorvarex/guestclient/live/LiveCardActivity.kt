/*
 * Hosts a single LiveCardFragment, can be launched from any Context, and forwards activity results
 * and window focus changes to its fragments.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.guestclient.R

class LiveCardActivity : BaseActivity() {

    companion object LiveCardLauncher {
        fun start(context: Context?) {
            if (context != null) {
                val intent = Intent(context, LiveCardActivity::class.java)
                // NEW_TASK lets a non-Activity context start it; a null context starts nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_card)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_container_user_live, LiveCardFragment()).commit()
        }
    }

    /**
    * 分发requestCode到子Fragment
    */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every attached fragment receives the result, not only the one that made the request.
        supportFragmentManager.fragments.filter { it != null }.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 把窗口焦点变化传给LiveCardFragment
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing focus marks the page video inactive, and regaining focus marks it active.
        supportFragmentManager.fragments.filter { it is LiveCardFragment }.forEach {
            (it as LiveCardFragment).setPageVideoActive(hasFocus)
        }
    }
}
