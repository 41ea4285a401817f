/*
 * Shows a transparent, full-screen loading overlay with a rotating image and a message, built on
 * BaseDialogFragment so that its show guards apply. Callers set message and then call showLoading.
 * The view is inflated in onCreateView and wired up in onViewCreated, and the rotation runs only
 * between onResume and onPause. dismissLoading stops the animation, notifies listeners and
 * dismisses without state-loss errors, while a back-press cancel goes through onCancel and
 * cancelAction instead.
 */
package com.bi.baseui.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bi.baseui.R
import com.bi.baseui.basecomponent.BaseDialogFragment
import com.yy.mobile.util.log.MLog

/**
 * description:Ve Loading dialog
 */
class VeLoadingDialog : BaseDialogFragment() {

    private var loadingImage: View? = null
    private var titleView: TextView? = null
    private var rootView: View? = null
    /**
     * Loaded in onViewCreated; onResume relies on that having happened first.
     */
    private lateinit var rotationAnimation: Animation
    /**
     * Never changed in this class, so touches outside the dialog do not cancel it.
     */
    private var cancelOnTouchOutside = false
    private var loadingListener: IVeLoadingListener? = null
    private var cancelListener: IVeLoadingCancelListener? = null
    /**
     * Copied into the title only in onViewCreated, so changes made after the view exists are not
     * shown.
     */
    var message = ""

    /** Run when the user cancels the loader (back); dismissLoading does not run it. */
    var cancelAction: DialogInterface.OnClickListener? = null

    /**
     * This listener is notified in dismissLoading and receives this dialog.
     */
    fun setCancelListener(cancelListener: IVeLoadingCancelListener?) {
        this.cancelListener = cancelListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Passes BUTTON_NEGATIVE as the button id, since a cancel has no real button.
        cancelAction?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        if (window != null) {
            // Colour 0 is fully transparent, so only the inflated layout is visible.
            window.setBackgroundDrawable(ColorDrawable(0))
        }

        rootView = inflater.inflate(R.layout.layout_ve_loading, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingImage = rootView?.findViewById(R.id.ve_loading_img)
        titleView = rootView?.findViewById(R.id.ve_loading_title)
        rotationAnimation = AnimationUtils.loadAnimation(context, R.anim.view_rotation_self).apply {
            interpolator = LinearInterpolator()
        }
        // Applies the full-screen and immersive window flags and the outside-touch setting once
        // the dialog's window is available.
        configureWindow()
        titleView?.text = message
    }

    private fun configureWindow() {
        val window = dialog?.window
        if (window != null) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            val decorView = window.decorView
            // Hides the navigation bar in sticky immersive mode, so a swipe reveals it only
            // briefly, while the stable layout flags keep the content from resizing.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        dialog?.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    fun showLoading(activity: FragmentActivity, tag: String) {
        // A finishing activity cannot host the dialog, so the call is silently ignored.
        if (activity.isFinishing) {
            return
        }
        try {
            // An empty tag falls back to a shared default, so any two untagged loaders use the
            // same tag.
            val realTag = if (TextUtils.isEmpty(tag)) {
                "common_progress_loading"
            } else {
                tag
            }
            show(activity.supportFragmentManager, realTag)
            loadingListener?.onShow()
        } catch (e: Exception) {
            MLog.error("BaseDialogFragment", "loading dialog show failed:$e")
        }

    }

    /**
     * The animation is cleared and the listeners are notified before dismiss runs; dismiss goes
     * through BaseDialogFragment and clears its shown flag.
     */
    fun dismissLoading() {
        try {
            loadingImage?.clearAnimation()
            loadingListener?.onDismiss()
            cancelListener?.onDismiss(this)
            dismiss()
            MLog.info(
                "BaseDialogFragment",
                "Loading Fragment dismiss! Hash: %d Tag:%s",
                hashCode(),
                tag
            )
        } catch (e: Exception) {
            MLog.error("BaseDialogFragment", "loading dialog hide failed:$e")
        }

    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            if (params != null) {
                // A dim amount of zero keeps the content behind the loader fully bright; the
                // attributes are reassigned so the window applies the change.
                params.dimAmount = 0f
                window.attributes = params
            }
        }
    }

    /**
     * Stops the rotation while the dialog is out of the foreground; onResume restarts it.
     */
    override fun onPause() {
        super.onPause()
        loadingImage?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        loadingImage?.startAnimation(rotationAnimation)
    }

    /**
     * Visibility callbacks: onShow follows the show call in showLoading, and onDismiss comes from
     * dismissLoading.
     */
    interface IVeLoadingListener {
        fun onShow()

        fun onDismiss()
    }

    interface IVeLoadingCancelListener {
        fun onDismiss(dialog: VeLoadingDialog)
    }
}
