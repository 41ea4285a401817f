/*
 * Shows an alert message inflated from login_snackbar_alert. The text is written by update, which
 * casts the value to String? and puts it in the alert TextView.
 */
package com.dorvarex.callme.login.snackbar.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.login.R
import com.yy.simpleui.snackbar.SnackbarBaseViewHoler

class AlertSnackBarHolder(context: Context) : SnackbarBaseViewHoler<String>(context) {

    override fun initView() {}

    override fun onCreateView(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.login_snackbar_alert,null)
    }

    override fun update(any: Any) {
        setAlertText(any as String?)
    }

    protected fun setAlertText(data: String?) {
        (mRootView.findViewById<View>(R.id.alert) as TextView).setText(data)
    }

    /**
     * Ignores the code and returns this, so calls can still chain.
     */
    override fun setType(tptype: Int) : SnackbarBaseViewHoler<String> {
        return this
    }


}
