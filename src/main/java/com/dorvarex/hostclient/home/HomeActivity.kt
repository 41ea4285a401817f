package com.dorvarex.hostclient.home

import android.os.Bundle
import com.dorvarex.hostclient_sdk.R
import tv.athena.platform.components.AeFragmentActivity

/**
 * The anchor's home, opened after login (IHostClientService.toMain) and by tapping the call notification
 * (extras "from", "info", "currentTime"). Its pages go in home_container.
 */
class HomeActivity : AeFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hostclient_activity_home)
    }
}
