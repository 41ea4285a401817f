/*
 * A dialog that passes taps on its negative and positive text views to two optional
 * DialogInterface listeners, with itself and the matching BUTTON constant.
 */
package com.ai.fly.biz.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.ai.fly.R

class ConfirmDialog2 protected constructor() : Dialog(null), View.OnClickListener {

    private var negativeListener: DialogInterface.OnClickListener? = null
    private var positiveListener: DialogInterface.OnClickListener? = null
    class Placeholder {

    }

    /**
     * The tapped view is matched by equality against each view looked up by id. A null view, or
     * one that matches neither, does nothing, and so does a tap whose listener is unset.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.mBtnNegativeTv)-> {
                negativeListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
            }
            findViewById<TextView>(R.id.mBtnPositiveTv)-> {
                positiveListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
            }
        }
    }

    companion object {
    }
}
