package com.dorvarex.live.chatinput

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.publicscreen.IPublicScreen

/**
 * The live room's text input: the typed text goes to the room's public screen with the given props (sender name and
 * role). Blank text is not sent.
 */
class ChatInputComponent(private val context: Context) {

    companion object {
        const val TEXT_MESSAGE_TYPE = 100
    }

    fun show(fragmentManager: FragmentManager, params: MutableMap<String, String>) {
        val input = EditText(context)
        AlertDialog.Builder(context)
            .setView(input)
            .setPositiveButton(R.string.live_send) { _, _ -> send(input.text.toString(), params) }
            .setNegativeButton(R.string.live_cancel, null)
            .show()
    }

    private fun send(text: String, params: MutableMap<String, String>) {
        val activity = context as? FragmentActivity ?: return
        if (text.isBlank()) return
        ViewModelProviders.of(activity).get(LiveViewModel::class.java)
            .getApi(IPublicScreen::class.java)?.sendMessage(TEXT_MESSAGE_TYPE, text, HashMap(params))
    }
}
