/*
 * Wraps a non-cancelable progress dialog that shows an SVGA animation, a progress bar with a
 * formatted percentage message, and a close button that appears only after a delay. Set the delay,
 * visibility and click listener before show(), because show() reads them when it posts the delayed
 * reveal. dismiss() stops the animation, hides the close button again and cancels any pending
 * reveal, so the next show() starts both over.
 */
package com.yy.bi.videoeditor.widget

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import com.ai.fly.view.BiDialogInterface
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.TaskExecutor
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.bi.videoeditor.R
import java.lang.ref.WeakReference

class MaterialProgressDialog(private val activity: Activity?) : BiDialogInterface {

    private val dialog: Dialog

    val svgaParser = SVGAParser(RuntimeContext.getApplicationContext())

    private lateinit var closeIv: ImageView
    private lateinit var animationSvga: SVGAImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var messageText: TextView

    private var closeDelaySeconds: Long = 0
    private var closeButtonVisible = true

    /**
     * Set only in show(), so dismiss() skips removing it until a show() gets past the activity check.
     */
    private lateinit var closeTvRunnable: Runnable


    init {
        dialog = Dialog(activity, R.style.com_dialog)
        dialog.setContentView(R.layout.dialog_material_make_progress)
        // 无法获取方向时按横屏处理
        val screenOrientation = activity?.resources?.configuration?.orientation
                ?: Configuration.ORIENTATION_LANDSCAPE
        // The dialog takes half the screen width in landscape and 80% otherwise, e.g. a 1080 px
        // wide portrait screen gives 864 px.
        val horizontal = screenOrientation == Configuration.ORIENTATION_LANDSCAPE
        val size = DisplayMetrics()
        dialog.window!!.windowManager.defaultDisplay.getMetrics(size)
        val lp = dialog.window!!.attributes
        lp.width = (size.widthPixels * if (horizontal) 0.5 else 0.8).toInt()
        dialog.window!!.attributes = lp
        // Back presses do not cancel the dialog, so it normally closes through dismiss().
        dialog.setCancelable(false);
        initViews()
    }


    private fun initViews() {
        closeIv = dialog.findViewById(R.id.closeIv)
        animationSvga = dialog.findViewById(R.id.animationSIv)
        progressBar = dialog.findViewById(R.id.progressPb)
        messageText = dialog.findViewById(R.id.messageTv)


        // The drawable is attached and the animation started in the completion callback, which can
        // arrive before or after show() is called.
        svgaParser.parse(
                "material_making.svga", object : SVGAParser.ParseCompletion {

            override fun onComplete(videoItem: SVGAVideoEntity) {
                animationSvga.setImageDrawable(SVGADrawable(videoItem))
                animationSvga.startAnimation()
            }

            override fun onError() {
            }
        })
    }

    fun setCloseClickListener(l: View.OnClickListener) {
        closeIv.setOnClickListener(l)
    }


    /** Hides the close button (also once its delay has run) or lets it show. */
    fun setCloseButtonVisible(visible: Boolean) {
        // A true value does not make the button visible now; it only lets the next show() post the
        // delayed reveal.
        closeButtonVisible = visible
        if (!visible) closeIv.visibility = View.GONE
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
        // Without an activity the message text is set to null.
        messageText.text = activity?.getString(R.string.video_make_progress, progress)
    }

    fun setCloseDelaySeconds(closeDelaySeconds: Long) {
        this.closeDelaySeconds = closeDelaySeconds
    }

    fun setCanceledOnTouchOutside(canceled: Boolean) {
        dialog.setCanceledOnTouchOutside(canceled)
    }


    override fun getDialog(): Dialog {
        return dialog
    }

    fun setMessageRes(@StringRes messageRes: Int) {
    }

    override fun show() {
        val activity = activity
        // Nothing is shown without a live activity, and no reveal is posted.
        if (activity == null || activity.isDestroyed) {
            return
        }
        dialog.show()
        // Restarts the animation that an earlier dismiss() stopped.
        if (!animationSvga.isAnimating) {
            animationSvga.startAnimation()
        }
        // A fresh runnable is made on each show, so dismiss() removes the one most recently
        // posted.
        closeTvRunnable = CloseTvShower(closeIv)
        if (closeButtonVisible) {
            // The delay is converted to milliseconds, e.g. closeDelaySeconds = 3 posts the reveal
            // 3000 ms later, and the default 0 shows the button on the next main-thread pass.
            TaskExecutor.getMainHandler().postDelayed(closeTvRunnable, closeDelaySeconds * 1000)
        }
    }

    override fun dismiss() {
        dialog.dismiss()
        animationSvga.stopAnimation()
        // Hiding the button here means every show() starts with it hidden until the delayed reveal
        // runs.
        closeIv.visibility = View.GONE
        if (::closeTvRunnable.isInitialized) {
            TaskExecutor.getMainHandler().removeCallbacks(closeTvRunnable)
        }
    }

    override fun isShowing(): Boolean {
        return dialog.isShowing
    }


    /**
     * Holds the close button through a WeakReference so a pending post on the main handler does
     * not keep the view strongly referenced. If the view is gone, run() does nothing.
     */
    private class CloseTvShower(closeTv: ImageView) : Runnable {
        private val closeTvRef = WeakReference(closeTv)
        override fun run() {
            closeTvRef.get()?.visibility = View.VISIBLE
        }

    }

}
