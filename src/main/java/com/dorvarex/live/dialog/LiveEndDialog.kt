/*
 * Non-cancelable, centred confirmation dialog with a message and two buttons; each button
 * dismisses the dialog and then calls the matching ILiveEndListener method, if a listener was
 * given.
 */
package com.dorvarex.live.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.display.dpToPx
import com.dorvarex.callme.commonresource.display.getScreenMetrics
import com.dorvarex.live.R

class LiveEndDialog(context: Context, val listener: ILiveEndListener?) : BaseDialog(context, R.style.DialogStyleWithDim) {

    override fun getLayoutId() = R.layout.dialog_live_end

    override fun setupWindow() {
        val window = window
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        // Width is the screen width minus 60 dp, with the rest split by the centre gravity: on a
        // 1080 px screen at 3x density that is 1080 - 180 = 900 px.
        val margin = dpToPx(60F)
        lp.width = getScreenMetrics().widthPixels - margin
        window.attributes = lp
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * The setters take string resource ids and return this for chaining; they need the layout
     * already set, or findViewById!! throws.
     */
    fun setMessage(message: Int): LiveEndDialog {
        findViewById<TextView>(R.id.tv_msg)!!.setText(message)
        return this
    }

    fun setGoAwayText(text: Int): LiveEndDialog {
        findViewById<TextView>(R.id.tv_go_away)!!.setText(text)
        return this
    }

    fun setCancelText(text: Int): LiveEndDialog {
        findViewById<TextView>(R.id.tv_cancel)!!.setText(text)
        return this
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_go_away)!!.setOnClickListener {
            dismiss()
            listener?.ok()
        }

        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
            listener?.cancel()
        }
    }
}
