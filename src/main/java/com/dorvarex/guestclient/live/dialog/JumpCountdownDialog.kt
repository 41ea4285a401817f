/*
 * Shows a centered dialog that counts down and then calls the listener's jump, unless the user
 * taps the jump button first. show resets the counter and posts COUNT_DOWN to the inner handler.
 * The handler rewrites the button label and reposts itself one second later until the counter
 * reaches zero. dismiss removes every pending message, so a closed dialog stops ticking. Back
 * presses, outside taps and cancel are all blocked, so the dialog ends through the button or the
 * countdown.
 */
package com.dorvarex.guestclient.live.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.dpToPx
import com.dorvarex.guestclient.utils.getDisplayMetrics

class JumpCountdownDialog(context: Context, val jumpListener: IJumpListener?)
    : BaseDialog(context, R.style.DialogStyleWithDim), DialogInterface.OnKeyListener {
    /**
     * Seconds shown on the button; set to 3 on each show and decremented by the handler after each
     * label update.
     */
    private var countdown = 0
    /**
     * Handler() with no Looper argument binds to the looper of the thread that builds the dialog,
     * so ticks run there.
     */
    private val textTransHandler = CountdownHandler()
    private val jumpText: String = context.resources.getString(R.string.jump_now)

    override fun getLayoutId(): Int = R.layout.dialog_busy_tip

    override fun setupWindow() {
        window!!.run {
            val lp = attributes
            lp.gravity = Gravity.CENTER
            lp.width = getDisplayMetrics().widthPixels - (60f).dpToPx()
            attributes = lp
        }
        // These three calls close every user exit except the jump button: outside taps, cancel,
        // and the back key, which onKey consumes.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setOnKeyListener(this)
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_jump)!!.setOnClickListener {
            textTransHandler.removeCallbacksAndMessages(null)
            dismiss()
            jumpListener?.jump()
        }
    }

    override fun show() {
        super.show()
        // The counter is reset on every show, so a dialog shown again starts from 3, not from
        // where it stopped.
        countdown = 3
        textTransHandler.sendEmptyMessage(COUNT_DOWN)
    }

    override fun dismiss() {
        textTransHandler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true for a back-key press consumes it, so back does nothing here. Other keys
        // fall through.
        return keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN
    }

    inner class CountdownHandler : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.run {
                if (what == COUNT_DOWN) {
                    val tvJump = findViewById<TextView>(R.id.tv_jump)
                    // The label shows the value before it is decremented. From 3 the sequence is
                    // (3s), (2s), (1s), (0s), and the jump fires on the (0s) tick, about three
                    // seconds after show.
                    tvJump!!.text = jumpText + "(" + countdown + "s)"
                    if (countdown >= 1) {
                        countdown--
                        sendEmptyMessageDelayed(COUNT_DOWN, 1000L)
                    } else {
                        // The isShowing check keeps a late tick from calling jump after the dialog
                        // has already been closed.
                        if (isShowing) {
                            dismiss()
                            jumpListener?.jump()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The what code that marks countdown ticks; the handler ignores messages with any other
         * code.
         */
        const val COUNT_DOWN = 20
    }
}
