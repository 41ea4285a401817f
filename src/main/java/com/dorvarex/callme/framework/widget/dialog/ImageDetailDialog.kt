/*
 * Shows one image full screen, first in a plain ImageView and then in a PhotoView that replaces it
 * once loading succeeds. onCreate reads the URL from the "imageUrl" argument and onViewCreated
 * starts the load. The load listener swaps the two views after short delays, each guarded by the
 * flag that onDestroy sets. Tapping the root or either image dismisses the dialog.
 */
package com.dorvarex.callme.framework.widget.dialog

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.ScreenUtils
import com.dorvarex.callme.framework.util.ViewSizeUtil
import com.dorvarex.callme.framework.widget.photoview.PhotoView

/**
 * Description:大图显示
 */
class ImageDetailDialog : DialogFragment() {

    companion object {
    }

    private val TAG = ImageDetailDialog::class.java.name
    private var imageUrl = ""
    /**
     * Set in onDestroy and read by the delayed view swaps, so runnables that were posted earlier
     * do nothing once the fragment is gone.
     */
    private var destroyed = false

    fun isDestroyed(): Boolean {
        return destroyed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Fullscreen)
        arguments?.let {
            // A bundle without a non-null imageUrl string throws here; with no arguments at all,
            // the URL stays empty.
            imageUrl = it.getString("imageUrl")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val window = dialog?.window
        if (dialog !== null && window != null) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            val flags =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility = flags
        }
        return inflater.inflate(R.layout.dialog_image_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

    }

    fun setupViews() {
        // Loads the URL into iv_image at screen width and height. Both callbacks return false, so
        // Glide still delivers the result to iv_image itself.
        GlideUtils.loadImageWithListener(requireView().findViewById(R.id.iv_image), imageUrl, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), 0, object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // 先显示大图，再隐藏缩略图
                val pvImage: PhotoView? = view?.findViewById(R.id.pv_image)
                // After 50 ms, if not destroyed, the drawable goes into the PhotoView; iv_image is
                // hidden a further 300 ms later, so it covers the gap until the PhotoView is
                // drawn.
                pvImage?.postDelayed({
                    if (!isDestroyed()) {
                        // Below API 21, the PhotoView is first resized to the screen and stretched
                        // with FIT_XY.
                        if (Build.VERSION.SDK_INT < 21) {
                            ViewSizeUtil.changeSize(pvImage, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                            pvImage.scaleType = ImageView.ScaleType.FIT_XY
                        }
                        pvImage.setImageDrawable(resource)
                        pvImage.visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_image).postDelayed({
                            if (!isDestroyed()) {
                                requireView().findViewById<ImageView>(R.id.iv_image).visibility = View.GONE
                            }
                        }, 300)
                    }
                }, 50)
                return false
            }

        })
        // enable is called before any image arrives.
        requireView().findViewById<PhotoView>(R.id.pv_image).enable()
        requireView().findViewById<RelativeLayout>(R.id.rl_root).setOnClickListener { dismiss() }
        requireView().findViewById<PhotoView>(R.id.pv_image).setOnClickListener { dismiss() }
        requireView().findViewById<ImageView>(R.id.iv_image).setOnClickListener { dismiss() }
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }


    override fun dismiss() {
        // Ignored unless the fragment is resumed and not already being removed, so repeated taps
        // or taps during teardown do nothing.
        if (isResumed() && !isRemoving()) {
            super.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
