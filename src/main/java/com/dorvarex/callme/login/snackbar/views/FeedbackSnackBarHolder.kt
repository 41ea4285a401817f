/*
 * Shows a feedback message from login_snackbar_feedback. Here the type code sets the text rather
 * than the background: -2 and -1 each load a fixed string resource into tv_tip.
 */
package com.dorvarex.callme.login.snackbar.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.login.R
import com.yy.simpleui.snackbar.SnackbarBaseViewHoler

class FeedbackSnackBarHolder(context: Context) :SnackbarBaseViewHoler<String>(context) {

    override fun initView() {
        // The feedback label gets a listener that does nothing, and one shared object serves every
        // holder.
        mRootView.findViewById<TextView>(R.id.tv_feedback).setOnClickListener(NoOpClickListener)
    }

    override fun onCreateView(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.login_snackbar_feedback,null)
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // nop
        }
    }

    override fun update( o: Any ) {
        setFeedbackText(o as String?)
    }


    protected fun setFeedbackText(data: String?) {
        (mRootView.findViewById<View>(R.id.tv_tip) as TextView).setText(data)
    }

    /**
     * Sets the text itself through setData, so a later setData call would replace this message.
     * Any other code leaves the current text in place.
     */
    override fun setType(tptype:Int) : SnackbarBaseViewHoler<String>  {
        when(tptype){
            -2 ->{
                setData(mContext.resources.getString(R.string.login_tip_verifycode_error))
            }
            -1 ->{
                setData(mContext.resources.getString(R.string.login_tip_fail))
            }
        }

        return this
    }


}
