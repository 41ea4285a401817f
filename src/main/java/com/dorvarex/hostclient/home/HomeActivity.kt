package com.dorvarex.hostclient.home

import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.personal.PersonalFragment
import com.dorvarex.hostclient_sdk.R
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.auth.api.AuthInfo
import tv.athena.platform.components.AeFragmentActivity

/**
 * The anchor's home, opened after login (IHostClientService.toMain) and by tapping the call notification
 * (extras "from", "info", "currentTime"). It holds the logged-in anchor's "me" page (PersonalFragment) in home_container,
 * and HomeInviteFragment, which answers a guest's call: the one that rings now, or the one whose notification was tapped
 * while it is still open (its time is the invite time kept when it came).
 */
class HomeActivity : AeFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hostclient_activity_home)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_container, PersonalFragment.newInstance(AuthInfo.getMyUid()))
                .add(HomeInviteFragment(), INVITE_TAG)
                .commitNow()
        }
        answerNotifiedInvite(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        answerNotifiedInvite(intent)
    }

    private fun answerNotifiedInvite(intent: Intent?) {
        if (intent?.getStringExtra("from") != "foregroundNotification") return
        val info = intent.getByteArrayExtra("info") ?: return
        val time = intent.getLongExtra("currentTime", 0)
        if (time == 0L || MmkvPreferences.getInstance().getLong("client_invite_time", 0) != time) return
        val invite = LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(info)
        (supportFragmentManager.findFragmentByTag(INVITE_TAG) as? HomeInviteFragment)
            ?.showAcceptInviteOnMicDialog(true, invite.inviteUserInfo?.sid ?: 0L, invite, invite.inviteUserInfo?.user)
    }

    /** The me page's photo pick starts from this activity, so its result is handed on to the page. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.home_container)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val INVITE_TAG = "HomeInviteFragment"
    }
}
