/*
 * Hosts the live room screen. On creation it asks for microphone, camera and storage permissions.
 * Only after they are granted does it read the room extras from its Intent and attach a
 * LiveFragment to the content view. Launcher.start writes those same extras, so the key strings in
 * start and hasPermission must stay identical. A denial shows a toast and closes the screen. Back
 * presses go first to added fragments that implement IBackPress, and fall through to the default
 * only when none consumes them.
 */
package com.dorvarex.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.IBackPress
import com.dorvarex.callme.framework.rxbus.RxBus
import com.yy.simpleui.util.PermissionUtil
import java.io.Serializable
import tv.athena.util.toast.ToastUtil

class LiveActivity : BaseActivity(),
    PermissionUtil.OnPermissionResult {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this activity as the permission-result listener. It is paired with
        // unRegisterPermission in onDestroy.
        PermissionUtil.getInstance().registerPermission(this)
        PermissionUtil.getInstance().requestPermission(
            this,
            1,
            true,
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

    override fun noPermission(requestCode: Int, neverAskAgain: Boolean) {
        // Any denial closes the activity, whether or not neverAskAgain is set.
        ToastUtil.show("没有权限")
        finish()
    }

    override fun hasPermission(requestCode: Int) {
        // The role extra is required: this unchecked cast throws if it is absent, so callers are
        // expected to launch through Launcher.start, which always sets it.
        val role = intent.getSerializableExtra("live_room_role_key") as RoleType
        val ownerUid = intent.getLongExtra("live_room_owner_id", 0)
        // A missing token becomes an empty string rather than null.
        val roleTag = intent.getStringExtra("live_room_token") ?: ""
        val isForceOnMic = intent.getBooleanExtra("live_room_force_on_mic", false)
        val extraData: ByteArray? = intent.getByteArrayExtra("live_room_link_mic_message")
        val sid = intent.getLongExtra("live_room_sid", 0L)

        val f = LiveFragment.newInstance(
            role,
            sid,
            ownerUid,
            roleTag,
            isForceOnMic,
            extraData
        )

        // Only adds the fragment when the content container does not already hold a LiveFragment,
        // so a repeated grant or a restored activity does not stack a second room fragment.
        if (supportFragmentManager.findFragmentById(android.R.id.content) !is LiveFragment) {
            // Allowing state loss lets the add go through even if the permission callback arrives
            // after the activity has saved its state.
            supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitAllowingStateLoss()
        }
        // Announces on the RxBus that a call is now active, once the room fragment is in place.
        RxBus.getInstance().post(CallStateEvent(true))
    }

    override fun onDestroy() {
        super.onDestroy()
        PermissionUtil.getInstance().unRegisterPermission(this)
    }

    override fun onBackPressed() {
        var back = false
        // Each added IBackPress fragment is asked in turn. The return inside forEach exits
        // onBackPressed itself as soon as one reports the press as handled.
        supportFragmentManager.fragments.forEach {
            if (it != null && it.isAdded && it is IBackPress) {
                back =
                    (it as IBackPress).onBackPressed()
            }
            if (back) {
                return
            }
        }

        // Reached only when no fragment returned true, so the default back handling runs.
        if (!back) {
            super.onBackPressed()
        }

    }

    companion object Launcher {

        fun start(
            roleType: RoleType,
            context: Context,
            sid: Long,
            ownerUid: Long,
            token: String,
            isForceOnMic: Boolean,
            extraData: ByteArray?
        ) {
            val intent = Intent(context, LiveActivity::class.java)
            // The cast selects the Serializable overload of putExtra; RoleType is a Serializable
            // enum.
            intent.putExtra("live_room_role_key", roleType as Serializable)
            intent.putExtra("live_room_sid", sid)
            intent.putExtra("live_room_owner_id", ownerUid)
            intent.putExtra("live_room_token", token)
            intent.putExtra("live_room_force_on_mic", isForceOnMic)
            intent.putExtra("live_room_link_mic_message", extraData)

            // NEW_TASK lets start be called with a non-Activity Context such as an application
            // context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

    }

}
