/*
 * Opens a full-screen avatar view, with a shared-element transition from the caller's view where
 * the platform supports it, and shows the image in two steps. The launcher copies non-empty URLs
 * into intent extras, and onCreate reads them back into the two fields. It then either starts the
 * temporary-then-full load chain or shows the default portrait. Both loads apply the drawable
 * themselves in their listeners, and only the full-image callbacks hide the progress bar, so the
 * bar stays visible while the temporary image is shown. A single tap or a back press closes the
 * screen through the same exit path.
 */
package com.duowan.minivideo.community.personal

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.duowan.basesdk.image.ImageLoader2
import com.duowan.minivideo.main.R
import kotlinx.android.synthetic.main.activity_avatar_view.*

class AvatarViewActivity : AppCompatActivity() {

    // The key strings double as extra names, so start and onCreate must use the same ones.
    companion object Launcher {
        var IMAGE_URL = "IMAGE_URL"
        var TEMP_IMAGE_URL = "TEMP_IMAGE_URL"

        fun start(from: Activity,
                  hostSharedElement: View,
                  imageUrl: String?,
                  tempImageUrl: String?) {
            val intent = Intent(from, AvatarViewActivity::class.java)

            // Null or empty URLs are left out of the intent, so onCreate finds no extra and the
            // matching field stays null.
            if (!TextUtils.isEmpty(imageUrl)) {
                intent.putExtra(IMAGE_URL, imageUrl)
            }
            if (!TextUtils.isEmpty(tempImageUrl)) {
                intent.putExtra(TEMP_IMAGE_URL, tempImageUrl)
            }

            // Scene transitions exist only from API 21; older devices get a plain start with no
            // shared element.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The shared element is paired by the transition name "avatar", which the
                // receiving view must also carry for the animation to connect.
                from.startActivity(intent,
                        ActivityOptions.makeSceneTransitionAnimation(from, hostSharedElement, "avatar")
                                .toBundle())
            } else {
                from.startActivity(intent)
            }
        }
    }

    private var imageUrl: String? = null
    private var tempImageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_view)

        if (intent != null && intent.hasExtra(IMAGE_URL)) {
            imageUrl = intent.getStringExtra(IMAGE_URL)
        }
        if (intent != null && intent.hasExtra(TEMP_IMAGE_URL)) {
            tempImageUrl = intent.getStringExtra(TEMP_IMAGE_URL)
        }

        // The load chain is entered whenever the full URL is non-empty, even if no temporary URL
        // was passed.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadTempImageUrl()
        } else {
            ImageLoader2.load(R.drawable.default_portrait, imageContainer)
        }

        setupTapListener()
    }

    private fun setupTapListener() {
        // Routing the tap through onBackPressed gives taps the same reverse-transition exit as the
        // back key.
        imageContainer.setOnSingleTapConfirmListener {
            onBackPressed()
        }
    }

    // finishAfterTransition plays the shared-element return animation back to the caller's view;
    // super is not called, so this branch alone decides how the screen closes.
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition()
        } else {
            finish()
        }
    }

    private fun loadImageUrl() {
        ImageLoader2.load(
                this,
                imageUrl,
                imageContainer.width,
                false,
                true,
                false,
                null,
                DecodeFormat.PREFER_RGB_565,
                object : RequestListener<Drawable> {
                    // Returning true tells Glide the result is handled, so it does not set the
                    // resource on the target and the drawable is applied here by hand.
                    override fun onResourceReady(resource: Drawable?,
                                                 model: Any?,
                                                 target: Target<Drawable>?,
                                                 dataSource: DataSource?,
                                                 isFirstResource: Boolean): Boolean {
                        imageContainer?.setImageDrawable(resource)
                        progressBar?.visibility = View.GONE
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?,
                                              model: Any?,
                                              target: Target<Drawable>?,
                                              isFirstResource: Boolean): Boolean {

                        // On failure the default portrait replaces whatever the temporary step had
                        // shown.
                        imageContainer?.setImageResource(R.drawable.default_portrait)
                        progressBar?.visibility = View.GONE
                        return true
                    }
                })
    }

    // Shows the temporary image first, then always continues with the full image.
    private fun loadTempImageUrl() {
        ImageLoader2.load(
                this,
                tempImageUrl,
                imageContainer.width,
                false,
                true,
                true,
                null,
                DecodeFormat.PREFER_RGB_565,
                object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?,
                                                 model: Any?,
                                                 target: Target<Drawable>?,
                                                 dataSource: DataSource?,
                                                 isFirstResource: Boolean): Boolean {
                        // The temporary drawable stays on screen, with the progress bar still up,
                        // until the full load's callback replaces it.
                        imageContainer?.setImageDrawable(resource)

                        loadImageUrl()
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?,
                                              model: Any?,
                                              target: Target<Drawable>?,
                                              isFirstResource: Boolean): Boolean {
                        loadImageUrl()
                        return true
                    }
                })
    }
}
