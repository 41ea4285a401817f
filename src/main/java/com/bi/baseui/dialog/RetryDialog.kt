/*
 * Shows a centered, dimmed, non-cancelable prompt with a title, a close button and one action
 * button whose text the caller sets. showDialog stores the callbacks and texts in fields and then
 * shows the fragment. bindViews copies the title and button text into the inflated layout, so
 * showDialog must run before the view is created. The action button runs clickRunnable and
 * dismisses only while a network connection exists; otherwise it shows a toast and the dialog
 * stays open. Every way of closing ends in onDismiss, which runs the optional dismissRunnable: the
 * close button, the action button or the back key.
 */
package com.bi.baseui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bi.baseui.R
import com.dralavo.commonutil.util.NetworkUtils2
import tv.athena.util.AppContextHolder
import tv.athena.util.toast.ToastUtil

class RetryDialog: DialogFragment() {
    /**
     * False until the first onStart, which lets onStart tell the first showing apart from later
     * restarts of the fragment.
     */
    private var animationShown: Boolean = false

    /**
     * Action run by the button when the network is connected. showDialog sets it and onDestroy
     * clears it, so the fragment stops holding the caller's object after it is destroyed.
     */
    private var clickRunnable: Runnable? = null

    /**
     * Only the second showDialog overload sets this. The first overload leaves it unchanged, which
     * is null on a new instance.
     */
    private var dismissRunnable : Runnable ?= null

    private var clicked = false

    private var title: String = ""

    private var btnText: String = ""

    private var retryTimes: Int = 1

    private var retryInterval: Int = 1

    private var timeout: Long = -1L

    private var templateId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // FEATURE_NO_TITLE must be requested before content is added to the window, and that
            // happens later in the DialogFragment lifecycle.
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // isCancelable is false, which stops the dialog's own back handling. This listener runs
        // before that handling and still closes the dialog when the back key is released.
        // ACTION_DOWN and all other keys return false and pass on.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                dialogInterface: DialogInterface?,
                keyCode: Int,
                event: KeyEvent?
            ): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                    // Removed first so that further key events reaching the dialog while it closes
                    // are not handled a second time.
                    dialog.setOnKeyListener(null)
                    // Dismisses without the state-loss check that dismiss() applies, so a back
                    // press after the host saved its state does not throw.
                    dismissAllowingStateLoss()
                    return true
                }
                return false
            }
        })

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_dialog_retry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindViews(view: View) {
        // Closes without running clickRunnable; onDismiss still runs dismissRunnable.
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.btn_text).apply {
            text = btnText
            setOnClickListener {
                // Without a connection the dialog stays open and only a toast appears, so the user
                // can press again.
                if (NetworkUtils2.isConnected(AppContextHolder.appContext)) {
                    // The caller's action runs first, then the flag is set, then dismiss. The
                    // onDismiss that dismiss triggers therefore runs dismissRunnable after the
                    // action.
                    clickRunnable?.run()
                    clicked = true
                    dismiss()
                } else {
                    ToastUtil.showToast(R.string.no_net)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {           
            // Runs after the dialog's content is set, so WRAP_CONTENT sizes the window to the
            // layout. dimAmount 0.7 darkens what lies behind the dialog.
            window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            val wl = window?.attributes
            wl?.dimAmount = 0.7f
            window?.attributes = wl
        }
    }

    override fun onStart() {
        super.onStart()
        // The first start uses DialogAnimation. Every later start, such as after the host returns
        // from the background, switches to DialogAnimationOnlyExit.
        if (!animationShown) {
            animationShown = true
            dialog?.apply { window?.setWindowAnimations(R.style.DialogAnimation) }
        } else {
            dialog?.apply { window?.setWindowAnimations(R.style.DialogAnimationOnlyExit) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clickRunnable = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whichever control or key caused it.
        dismissRunnable?.run()
        if (clicked) {

        } else {

        }
    }

    fun showDialog(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        title: String,
        btnText: String,
        retryTimes: Int,
        retryInterval: Int,
        timeout: Long,
        templateId: String
    ) {
        this.clickRunnable = clickRunnable
        this.title = title
        this.btnText = btnText
        // Blocks cancelling by touching outside. The back key still closes the dialog through the
        // listener set in onCreateDialog.
        isCancelable = false
        this.retryTimes = retryTimes
        this.retryInterval = retryInterval
        this.timeout = timeout
        this.templateId = templateId
        // Any exception from show is caught and ignored, for instance one from a FragmentManager
        // that has already saved its state. The call then returns without a dialog.
        try {
            show(fragmentManager, "RetryDialog")
        } catch (e : Exception){
        }
    }

    /**
     * Same as the overload above, but also sets dismissRunnable, which onDismiss runs after any
     * dismissal.
     */
    fun showDialog(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        dismissRunnable : Runnable?,
        title: String,
        btnText: String,
        retryTimes: Int,
        retryInterval: Int,
        timeout: Long,
        templateId: String
    ) {
        this.clickRunnable = clickRunnable
        this.dismissRunnable = dismissRunnable
        this.title = title
        this.btnText = btnText
        isCancelable = false
        this.retryTimes = retryTimes
        this.retryInterval = retryInterval
        this.timeout = timeout
        this.templateId = templateId
        try {
            show(fragmentManager, "RetryDialog")
        } catch (e : Exception){
        }
    }
}
