/*
 * Shows a tip dialog whose title, body and bottom layout come from an IThirdLoginState, and passes
 * taps on its controls back to that state. The state must be given through setState before the
 * view is created, because updateContent reads it only once, in onViewCreated. With no state, both
 * texts are set to null and the bottom layout keeps its XML visibility. The state is a plain field
 * and is not saved in arguments, so a dialog recreated by the system has none.
 */
package com.dorvarex.callme.login.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.api.IThirdLoginState

class LoginTipDialog : BaseDialogFragment() {

    override val dialogTag: String
        get() = LoginTipDialog::class.java.simpleName

    private var state: IThirdLoginState? = null

    /**
     * Returns this so the call can be chained, as in LoginTipDialog().setState(s).
     */
    fun setState(state:IThirdLoginState): LoginTipDialog {
        this.state = state
        return this
    }

    private fun updateContent(){
        requireView().findViewById<TextView>(R.id.title).text = state?.getTitleDialog()
        requireView().findViewById<TextView>(R.id.content).text = state?.getContentDialog()

        // Bottom style 0 shows the spacer and hides the return text, and 1 does the reverse. Any
        // other value, or a null state, leaves both views as inflated.
        if(state?.getBottomStyle() == 0){
            requireView().findViewById<View>(R.id.verticalspace).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_return).visibility = View.GONE
        }else if(state?.getBottomStyle() == 1){
            requireView().findViewById<View>(R.id.verticalspace).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_return).visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.login_dialog_tryotherways, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateContent()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_return).setOnClickListener {
            // The state is notified before the dialog closes.
            state?.onReturnClick()
            dismiss()
        }

        // The two items pass 2 and 3 to clickItem. Unlike cancel and return, they leave the dialog
        // open.
        requireView().findViewById<FrameLayout>(R.id.tv_facebook).setOnClickListener {
            state?.clickItem(2)
        }

        requireView().findViewById<FrameLayout>(R.id.tv_google).setOnClickListener {
            state?.clickItem(3)
        }
    }
}
