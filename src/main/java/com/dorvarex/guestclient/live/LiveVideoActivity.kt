/*
 * Hosts a LiveFragment in the audience role and fills it with the room values read from the
 * intent. A missing sid or owner_id becomes 0, a missing force_on_mic becomes false and a missing
 * invite_message becomes null.
 */
package com.dorvarex.guestclient.live

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorvarex.guestclient.R
import com.dorvarex.live.LiveFragment
import com.dorvarex.live.RoleType

class LiveVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_video)

        val sid = intent.getLongExtra("sid", 0L)
        val ownerId = intent.getLongExtra("owner_id", 0L)
        val forceOnMic = intent.getBooleanExtra("force_on_mic", false)
        val inviteMessage = intent.getByteArrayExtra("invite_message")
        // The fragment is added on every onCreate call, and the fourth argument is passed as an
        // empty string.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.fl_container_user_live, LiveFragment.newInstance(
                    RoleType.Audience,
                    sid,
                    ownerId,
                    "",
                    forceOnMic,
                    inviteMessage
                )
            )
            .commit()

    }

    companion object

}
