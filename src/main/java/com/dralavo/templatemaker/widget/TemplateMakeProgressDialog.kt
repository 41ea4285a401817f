/*
 * A non-cancelable modal dialog that shows a looping SVGA animation, a progress bar with a
 * formatted message, and a close icon made visible after a delay. init builds the dialog from the
 * activity, or from the application context when there is none. It sizes the width to half the
 * screen in landscape or 80% otherwise, then binds the views and starts parsing the animation.
 * show posts the close-icon reveal; dismiss stops the animation, hides the icon and removes the
 * pending reveal.
 */
package com.dralavo.templatemaker.widget

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ai.fly.view.BiDialogInterface
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.TaskExecutor
import com.dralavo.templatemaker.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference

class TemplateMakeProgressDialog(private val activity: Activity?) : BiDialogInterface {
    private val dialog: Dialog

    override fun getDialog(): Dialog = dialog

    val svgaParser: SVGAParser

    private lateinit var closeIv: ImageView
    private lateinit var progressPb: ProgressBar
    private lateinit var messageTv: TextView
    private lateinit var animationSIv: SVGAImageView

    /**
     * Updates the bar and the message together; the message is null when there is no activity.
     */
    var progress = 0
        set(value) {
            field = value
            progressPb.progress = value
            messageTv.text = activity?.getString(R.string.video_make_progress, value)
        }

    /**
     * Seconds before the close icon appears, converted to milliseconds when posted.
     */
    private var closeTvDelaySeconds = 0L

    private lateinit var closeTvShownRunable: Runnable

    init {
        svgaParser = SVGAParser(RuntimeContext.getApplicationContext())
        dialog = Dialog(activity ?: RuntimeContext.getApplicationContext(), R.style.com_dialog)
        dialog.setContentView(R.layout.tmplate_make_progress_dialog)

        // With no activity the orientation defaults to landscape, giving half width. For example,
        // a 1080 px portrait screen gives 864 px, while a landscape one gets 50%.
        val orientation = activity?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_LANDSCAPE
        val landscape = orientation == Configuration.ORIENTATION_LANDSCAPE

        val dm = DisplayMetrics()
        dialog.window.windowManager.defaultDisplay.getMetrics(dm)
        val lp = dialog.window.attributes
        lp.width = (dm.widthPixels * if (landscape) 0.5 else 0.8).toInt()
        dialog.window.attributes = lp

        dialog.setCancelable(false)

        initViews()
    }


    private fun initViews() {
        closeIv = dialog.findViewById(R.id.closeIv)
        animationSIv = dialog.findViewById(R.id.animationSIv)
        progressPb = dialog.findViewById(R.id.progressPb)
        messageTv = dialog.findViewById(R.id.messageTv)

        // Parsing completes asynchronously; on success the drawable is installed and started, and
        // on failure the view stays empty.
        svgaParser.parse("template_making.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                animationSIv.setImageDrawable(drawable)
                animationSIv.startAnimation()
            }

            override fun onError() {

            }
        })
    }

    fun setCloseClickListener(listener: View.OnClickListener) {
        closeIv.setOnClickListener(listener)
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    override fun show() {
        // Without a live activity nothing shows, so a dialog built on the application context
        // never appears.
        if (null == activity || activity.isDestroyed) return
        dialog.show()
        // Restarts the animation that a previous dismiss stopped.
        if (!animationSIv.isAnimating) {
            animationSIv.startAnimation()
        }

        // Each show replaces the stored runnable; dismiss removes only the latest one.
        closeTvShownRunable = CloseTvRunnable(closeIv)
        TaskExecutor.getMainHandler().postDelayed(closeTvShownRunable, closeTvDelaySeconds * 1000)
    }

    override fun dismiss() {
        dialog.dismiss()
        animationSIv.stopAnimation()

        closeIv.visibility = View.GONE
        // Guards dismiss called before any show, when the lateinit runnable is still unset.
        if (::closeTvShownRunable.isInitialized) {
            TaskExecutor.getMainHandler().removeCallbacks(closeTvShownRunable)
        }
    }

    override fun isShowing(): Boolean {
        return dialog.isShowing
    }

    /**
     * Holds the icon weakly so a pending post does not keep the dialog's views alive.
     */
    private class CloseTvRunnable(closeTv: ImageView) : Runnable {
        private val closeTvRef = WeakReference(closeTv)
        override fun run() {
            val closeTv = closeTvRef.get()
            closeTv?.visibility = (View.VISIBLE)
        }
    }
}
