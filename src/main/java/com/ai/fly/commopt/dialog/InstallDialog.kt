/*
 * Wraps a platform Dialog built from a fixed layout. The constructor sizes it to half the display
 * width in landscape and 80% otherwise, and outside touches do not cancel it. Setters return the
 * same instance, so title, description, icon and click listener can be chained before show().
 * Clicks on the two buttons are passed to the listener as BUTTON_POSITIVE or BUTTON_NEGATIVE.
 * setClickListener must run before either button is clicked, because an unset lateinit listener
 * throws on access.
 */
package com.ai.fly.commopt.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ai.fly.commopt.R
import com.ai.fly.utils.ImageLoaderFactory
import com.ai.fly.view.BiDialogInterface
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.dralavo.commonutil.util.ClickGuard

class InstallDialog(private val activity: Activity?) : View.OnClickListener,
    BiDialogInterface {

    private val dialog: Dialog = Dialog(activity, R.style.bi_dialog)

    private lateinit var installButtonIv: TextView
    private lateinit var cancelButtonTv: TextView
    private lateinit var titleTv: TextView
    private lateinit var descTv: TextView
    private lateinit var appIconIv: ImageView
    private lateinit var clickListener: DialogInterface.OnClickListener

    init {
        dialog.setContentView(R.layout.bi_app_install_dialog_layout)
        // A null activity or a missing configuration counts as landscape, so the width falls back
        // to half the display.
        val isLandScape = (activity?.resources?.configuration?.orientation
            ?: Configuration.ORIENTATION_LANDSCAPE) == Configuration.ORIENTATION_LANDSCAPE
        val dm = DisplayMetrics()
        // For a 1080 px wide display in portrait, the width is 1080 × 0.8 = 864 px; in landscape
        // on a 2340 px display it is 1170 px.
        dialog.window!!.windowManager.defaultDisplay.getMetrics(dm)
        val params = dialog.window!!.attributes
        params.width = (dm.widthPixels * (if (isLandScape) 0.5 else 0.8)).toInt()
        dialog.window!!.attributes = params
        dialog.setCanceledOnTouchOutside(false)

        // initViews has to run first, because bindClickListeners reads the lateinit views that
        // initViews assigns.
        initViews()
        bindClickListeners()
    }

    private fun initViews() {
        installButtonIv = dialog.findViewById(R.id.installButtonTv)
        cancelButtonTv = dialog.findViewById(R.id.cancelButtonTv)
        titleTv = dialog.findViewById(R.id.titleTv)
        descTv = dialog.findViewById(R.id.descTv)
        appIconIv = dialog.findViewById(R.id.appIconIv)
    }

    private fun bindClickListeners() {
        installButtonIv.setOnClickListener(this)
        cancelButtonTv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        //过滤重复点击
        if (v != null && ClickGuard.isFastClick(v)) {
            return
        }
        when (v?.id) {
            R.id.installButtonTv -> {
                // The install button leaves the dialog open, so closing it is left to the
                // listener.
                clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
            R.id.cancelButtonTv -> {
                clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                // The listener hears BUTTON_NEGATIVE before the dialog is dismissed.
                dismiss()
            }
        }
    }

    fun setClickListener(clickListener: DialogInterface.OnClickListener): InstallDialog {
        this.clickListener = clickListener
        return this
    }

    fun setTitle(title: String?): InstallDialog {
        // Null or empty input keeps whatever text the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            titleTv.text = title
        }
        return this
    }

    fun setDesc(desc: String?): InstallDialog {
        if (!TextUtils.isEmpty(desc)) {
            descTv.text = desc
        }
        return this
    }

    fun setIcon(iconUrl: String?): InstallDialog {
        if (!TextUtils.isEmpty(iconUrl)) {
            // default_cover_bg is shown until the image loads, and CenterInside scales it to fit
            // without cropping.
            ImageLoaderFactory.create(activity)
                .load(appIconIv, iconUrl, R.drawable.default_cover_bg, CenterInside())
        }
        return this
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    override fun show() {
        // With no activity, or a destroyed one, show() returns silently and the dialog never
        // appears.
        if (activity == null || activity.isDestroyed) {
            return
        }
        dialog.show()
    }

    override fun dismiss() {
        dialog.dismiss()
    }

    override fun isShowing(): Boolean {
        return dialog.isShowing
    }
}
