/*
 * Implements the public-screen API by forwarding each send to the chat-room API that the view
 * model's live SDK exposes, stamping every message with the signed-in user's uid. If the view
 * model, SDK or chat-room API is null, the send does nothing. Opening the screen goes through a UI
 * service looked up at call time and wires taps on member messages to a profile dialog.
 */
package com.dorvarex.live.publicscreen

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.selnovel.live.publicscreen.IPublicScreenUIService
import com.dorvarex.live.business.ILiveSdk
import com.dorvarex.live.dialog.UserInfoDialog
import com.dorvarex.live.core.base.BaseViewModel
import com.dorvarex.live.core.base.ViewModelHolder
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.live.base.manager.ComponentManager
import tv.athena.live.publicscreen.ui.listener.OnItemClickListener

class PublicScreenImpl(owner: LifecycleOwner, viewModel: BaseViewModel) : ViewModelHolder(owner, viewModel), IPublicScreen{

    override fun sendMessageToSelf(type: Int, message: String) {
        // Same as the overload below, but the properties and the two trailing arguments are passed
        // as null.
        viewModel?.getApi(ILiveSdk::class.java)?.getChatRoomApi()?.sendMessageToSelf(type,AuthModel.getUid(),message,null,null,null)
    }

    override fun sendMessageToSelf(type: Int, message: String, props: HashMap<String, String>) {
        viewModel?.getApi(ILiveSdk::class.java)?.getChatRoomApi()?.sendMessageToSelf(type,AuthModel.getUid(),message,props,null,null)
    }

    override fun sendMessage(type: Int, message: String, props: HashMap<String, String>?) {
        viewModel?.getApi(ILiveSdk::class.java)?.getChatRoomApi()?.sendMessage(type, AuthModel.getUid(), getSenderName(), message, props, null)
    }

    /**
     * Falls back to the uid as text when there is no account or its nickname is null or empty, so
     * a sent message always carries a non-empty name.
     */
    private fun getSenderName() : String = AuthModel.getAccount()?.nickname.let {
        if (it.isNullOrEmpty()) AuthModel.getUid().toString() else it
    }

    override fun showPubScreen(type: Int, context: Context, manager: ComponentManager) {
        ServiceAxis.getService<IPublicScreenUIService>(IPublicScreenUIService::class.java)?.run {
            // The context must be a FragmentActivity, or this cast fails; the same activity's
            // fragment manager later shows the dialog.
            showPublicScreen(context as FragmentActivity, type, manager)
            // A tap on a member's message opens that member's card.
            setOnItemClickListener(context, OnItemClickListener { info ->
                if (info is ChatExtendInfo) {
                    UserInfoDialog().apply {
                        arguments = Bundle().apply { putLong("user_info_popup_user_id", info.uid) }
                    }.show(context.supportFragmentManager, "UserInfoDialog")
                }
            })
        }
    }

    override fun onCreate() {
    }

    override fun onDestroy() {
    }


}
