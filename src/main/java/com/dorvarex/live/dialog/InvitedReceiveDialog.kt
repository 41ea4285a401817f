/*
 * Shows a centered, wrap-content invitation prompt with refuse and accept buttons, which the user
 * cannot dismiss by back press or by touching outside. The buttons and the tip text are wired in
 * onViewCreated. Window size and cancel rules are applied in onStart, once the dialog exists.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.callme.framework.widget.DebouncedClickListener
import com.dorvarex.live.admin.ui.BaseDialogFragment
import com.dorvarex.live.R

class InvitedReceiveDialog : BaseDialogFragment() {

    companion object {

        private const val TAG = "InvitedDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.LoadingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's XML layout params are not applied; onStart
        // sizes the window instead.
        return inflater.inflate(R.layout.layout_dialog_inviteline_receive, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindButtons()
    }

    private fun bindButtons() {
        requireView().findViewById<TextView>(R.id.tv_refuse).setOnClickListener(RefuseListener())

        requireView().findViewById<TextView>(R.id.tv_accept).setOnClickListener(AcceptListener())

        requireView().findViewById<TextView>(R.id.tv_invited_tips).apply {
            text = this@InvitedReceiveDialog.getString(R.string.stream_line_invited, "")
        }
    }

    class RefuseListener : DebouncedClickListener() {
        override fun onRapidClick() {
        }

        override fun onValidClick(view: View?) {
        }
    }

    class AcceptListener : DebouncedClickListener() {
        override fun onRapidClick() {
        }

        override fun onValidClick(view: View?) {
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.also {

            if (it.window != null) {
                it.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.window!!.setGravity(Gravity.CENTER)
            }

            // Both are false, so only code can close the dialog.
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
        }
    }

    override fun getTagName() = TAG

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
