/*
 * Shows a dialog with one button. Tapping the button closes the dialog and asks the login service,
 * looked up through ServiceAxis, to open the login screen from the host activity. The style is set
 * in onCreate, before the dialog window exists, and the button is bound once the layout has been
 * inflated.
 */
package com.dorvarex.callme.login.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.R

class KickOutDialog : BaseDialogFragment() {

    override val dialogTag: String
        get() = KickOutDialog::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStyle()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_kick_out_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons()
    }

    private fun setupStyle() {
        // setStyle only takes effect if it runs before the dialog is built, which is why it is
        // called from onCreate and not later.
        setStyle(STYLE_NO_TITLE, R.style.login_kick_out_dialog)
    }

    private fun bindButtons() {
        requireView().findViewById<Button>(R.id.btn_sure).setOnClickListener {
            dismiss()
            // The dialog is dismissed first. If no ILoginService is registered, nothing opens. The
            // cast requires the fragment to still be attached to an activity.
            tv.athena.core.axis.ServiceAxis.getService(ILoginService::class.java)?.toLoginActivity(activity as Activity)
        }
    }
}
