package com.dorvarex.hostclient.home

import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.personal.PersonalFragment
import com.dorvarex.hostclient_sdk.R
import tv.athena.auth.api.AuthInfo
import tv.athena.platform.components.AeFragmentActivity

/**
 * The anchor's home, opened after login (IHostClientService.toMain) and by tapping the call notification
 * (extras "from", "info", "currentTime"). It holds the logged-in anchor's "me" page (PersonalFragment) in home_container.
 */
class HomeActivity : AeFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hostclient_activity_home)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_container, PersonalFragment.newInstance(AuthInfo.getMyUid()))
                .commit()
        }
    }

    /** The me page's photo pick starts from this activity, so its result is handed on to the page. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.home_container)?.onActivityResult(requestCode, resultCode, data)
    }
}
