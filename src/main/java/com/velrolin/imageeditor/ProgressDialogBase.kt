/*
 * Shows a progress dialog on a transparent background, with an optional message and an image that
 * is either a frame animation or a resource loaded by Glide. Each setter stores its value in a
 * field and also applies it to the views when the layout exists. onCreate re-applies the stored
 * values after setContentView, so callers can configure the dialog before show. show starts any
 * stored AnimationDrawable, and dismiss stops it and clears the image.
 */
package com.velrolin.imageeditor

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

open class ProgressDialogBase(context: Context) : Dialog(context) {

    private var message: CharSequence? = null
    private var animation: AnimationDrawable? = null

    private var imageResId: Int? = null
    private var width: Int? = null
    private var height: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.vfly_davinci_progress_dialog)
        window?.decorView?.apply {
            setBackgroundColor(0) //transparent
        }

        // Re-applies values set before the layout existed; the size is applied only when both
        // width and height were set.
        setMessage(message)
        imageResId?.run { setImageResId(this) }
        width?.run {
            height?.run { setSize(width!!, height!!) }
        }
    }

    fun setMessage(mes: CharSequence?) {
        message = mes
        // Before onCreate sets the layout no view is found, so only the field is updated; a null
        // message hides the text view.
        findViewById<TextView>(R.id.messageTv)?.apply {
            text = mes
            visibility = if (mes == null) View.GONE else View.VISIBLE
        }
    }

    open fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        if (findViewById<ImageView>(R.id.progressIv) != null) {
            val layoutParams = findViewById<ImageView>(R.id.progressIv)!!.layoutParams
            val resources = context.resources
            // Converts dp to pixels, e.g. 135 at density 2.0 gives 270 px.
            layoutParams.width = (width * resources.displayMetrics.density).toInt()
            layoutParams.height = (height * resources.displayMetrics.density).toInt()
            findViewById<ImageView>(R.id.progressIv)!!.layoutParams = layoutParams
        }
    }

    open fun setImageResId(imgResId: Int) {
        this.imageResId = imgResId
        val drawable = context.resources.getDrawable(imgResId)
        //判断是否为xml中定义的帧动画
        if (drawable is AnimationDrawable && findViewById<ImageView>(R.id.progressIv) != null) {
            findViewById<ImageView>(R.id.progressIv)!!.setImageDrawable(drawable)
            animation = drawable
        } else if (findViewById<ImageView>(R.id.progressIv) != null) {
            findViewById<ImageView>(R.id.progressIv)!!.setImageBitmap(null)
            Glide.with(context).load(imgResId).into(findViewById<ImageView>(R.id.progressIv)!!)
        }
    }

    override fun show() {
        super.show()
        startAnimation()
    }

    override fun dismiss() {
        super.dismiss()
        stopAnimation()
    }

    /**
     * 开始播放animation
     */
    private fun startAnimation() {
        if (animation != null) {
            animation!!.start()
            animation!!.isOneShot = false
        }
    }

    /**
     * 停止播放animation
     */
    private fun stopAnimation() {
        if (animation != null) {
            animation!!.stop()
            animation!!.isOneShot = false
        }
        // After dismiss the animation reference and the image are gone, so a later show plays
        // nothing until setImageResId is called again.
        animation = null
        findViewById<ImageView>(R.id.progressIv)?.setImageDrawable(null)
    }

}
