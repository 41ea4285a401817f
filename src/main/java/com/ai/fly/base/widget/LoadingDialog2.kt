/*
 * Shows a transparent dialog holding a circular progress view with a percent label and an optional
 * message line. Progress and message are kept in fields, and onCreate re-applies them, so values
 * set before the layout is inflated still reach the views.
 */
package com.ai.fly.base.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.ai.fly.base.R
import java.util.Locale

// loading对话框
class LoadingDialog2(context: Context) : Dialog(context) {

    private var progress: Int = 0
    private var message: CharSequence? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_progress_dialog)

        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        setProgress(progress)
        setMessage(message)
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        // Takes a whole percent: 45 becomes arc fraction 0.45 and the label "45%", and Locale.US
        // keeps the digits ASCII.
        findViewById<CircleProgressView>(R.id.circleProgressView)?.setProgress(progress / 100f)
        findViewById<CircleProgressView>(R.id.circleProgressView)?.text = String.format(Locale.US, "%d%%", progress)
    }

    fun getProgress(): Int = this.progress

    fun setMessageRes(@StringRes messageRes: Int) {
        setMessage(context.resources.getText(messageRes))
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
        findViewById<TextView>(R.id.messageTv)?.apply {
            text = message
            // A null message hides the line instead of leaving an empty gap.
            visibility = if (message == null) View.GONE else View.VISIBLE
        }
    }
}
