/*
 * Shows one image full screen. launch puts the URL into the Intent under "image_url", and onCreate
 * reads it back, enters full screen, loads it into the preview view through the IImageService that
 * ServiceAxis provides, and makes the back button finish the activity. The load runs once per
 * onCreate, and nothing is restored from the saved state. ImagePreviewListener watches the Glide
 * request without changing its outcome.
 */
package com.yy.bi.videoeditor

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.ImageLoadOptions
import com.bi.baseui.basecomponent.BaseActivity
import com.bi.baseui.imageview.xuanimageview.XuanImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import tv.athena.core.axis.ServiceAxis

class ImagePreviewActivity : BaseActivity() {

    /**
     * Set in playVideo from the "image_url" extra; being lateinit, reading it before that throws.
     */
    private lateinit var imageUrl: String

    companion object {
        /**
         * Stores videoPath under the "image_url" key that playVideo reads back, so the key must
         * match on both sides.
         */
        fun launch(context: Context, videoPath: String) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putExtra("image_url", videoPath)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before playVideo and initListeners, since both look up views in this layout.
        setContentView(R.layout.activity_image_preview)
        initViews(savedInstanceState)
        playVideo()
        initListeners()
    }

    private fun initViews(savedInstanceState: Bundle?) {
        enterFullScreen()
    }

    /**
     * Loads an image rather than a video; if ServiceAxis returns no IImageService, run is skipped
     * and the view stays empty.
     */
    private fun playVideo() {
        imageUrl = intent.getStringExtra("image_url")
        ServiceAxis.getService(IImageService::class.java)?.run {
            val url = imageUrl
            val view = findViewById<XuanImageView>(R.id.preview_image)
            val holderResId = R.color.white
            val listener = ImagePreviewListener()
            // RESOURCE makes Glide's disk cache keep the decoded, transformed image rather than
            // the source data.
            val strategy = DiskCacheStrategy.RESOURCE
            universalLoadUrl(url, view, holderResId, listener, false, false, ImageLoadOptions(false, strategy), false, -1)
        }
    }

    private fun initListeners() {
        val backBtn: ImageView? = findViewById(R.id.video_preview_back)
        backBtn?.setOnClickListener {
            finish()
        }
    }

    /**
     * Both callbacks return false, which in Glide means the request's target still handles the
     * result itself, showing the image or the error drawable.
     */
    class ImagePreviewListener : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return false

        }
    }
}
