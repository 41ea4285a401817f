/*
 * Shows one material either as a still image or as a video player with a cover, chosen by the
 * Serializable Option carried in the fragment arguments. newInstance packs the urls and option
 * into a Bundle, and onCreate reads them back. initViews then either loads the image or builds a
 * ClickablePlayer. bindPlayer binds that player to the player view and waits for the first layout
 * pass, after which attachPlayerView sets a cover sized from the measured view and schedules
 * playback. Lifecycle callbacks, the scroll callbacks and the BaseVideoHolder preview methods all
 * pause, reload or release that same player.
 */
package com.ai.fly.biz.material.edit

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ai.fly.R
import com.ai.fly.base.service.CommonService
import com.ai.fly.biz.base.BaseFragment2
import com.ai.fly.biz.material.view.MaterialPreviewPlayerView
import com.ai.fly.utils.AppInfoUtil
import com.ai.fly.utils.ImageLoaderFactory
import com.bi.basesdk.config.SpeedUpConfig
import com.dralavo.commonutil.util.UrlStringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.yyvodplayer.IViewAction
import com.dralavo.yyvodplayer.config.IPlayerExtConfig
import com.dralavo.yyvodplayer.config.PlayerConfigBuilder
import com.dralavo.yyvodplayer.performer.ClickablePlayer
import com.dralavo.yyvodplayer.size.SizeCalculator
import com.dralavo.yyvodplayer.ui.StandardVodView
import com.yy.bi.videoeditor.OnPreviewListener
import com.yy.bi.videoeditor.callback.BaseVideoHolder
import com.yy.bi.videoeditor.export.ExportObserver
import com.yy.transvod.download.CronetConfig
import com.yy.transvod.yyplayer.YYPlayerProtocol
import java.io.File
import java.io.Serializable
import java.util.Locale

class MaterialPreviewFragment : BaseFragment2(), BaseVideoHolder {
    /**
     * Read from the arguments in onCreate; bindPlayer reads it from the arguments again if it is
     * still empty when the first layout finishes.
     */
    private var videoUrl: String? = null
    /**
     * Used as the cover url when the player view is attached, and as the preferred image in
     * image-only mode.
     */
    private var previewUrl: String? = null
    /**
     * When the caller passes no option this is null, and both flag checks compare explicitly. A
     * null option therefore takes the video branch in initViews, skips the fill-parent change, and
     * gets the result-page cover sizing in createCoverView.
     */
    private var option: Option? = null

    /**
     * Created only in the video branch of initViews and only when videoUrl is non-empty. Otherwise
     * it stays null, and every later safe call on it does nothing.
     */
    private var player: ClickablePlayer? = null

    /**
     * Null until bindPlayer runs. Callers use it to reload when the page scrolls into view and to
     * pause when it leaves.
     */
    var scrollPlay: MaterialEditResultBaseFragment.IScrollPlay? = null
        private set

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(videoUrl: String?, previewUrl: String?, option: Option? = null): MaterialPreviewFragment {
            // These keys must match the ones read back in onCreate and in bindPlayer's layout
            // listener.
            val bundle = Bundle()
            bundle.putString("KEY_VIDEO_URL", videoUrl)
            bundle.putString("KEY_PREVIEW_URL", previewUrl)
            bundle.putSerializable("KEY_OPTION", option)
            val fragment = MaterialPreviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.material_previwer_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            videoUrl = it.getString("KEY_VIDEO_URL")
            previewUrl = it.getString("KEY_PREVIEW_URL")
            // The safe cast turns a missing or different value into null rather than throwing.
            option = it.getSerializable("KEY_OPTION") as? Option
        }
    }

    override fun initViews(bundle: Bundle?) {
        // In image-only mode no player is created, so bindPlayer binds nothing. loadCoverImage
        // gets videoUrl first and previewUrl second, and it shows previewUrl whenever that is
        // non-empty.
        if (option?.justForImagePreview == true) {
            requireView().findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
            requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer).visibility = View.GONE
            loadCoverImage(videoUrl, previewUrl)
        } else {
            requireView().findViewById<ImageView>(R.id.imageView).visibility = View.GONE
            val videoPlayer = requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer)
            videoPlayer.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(videoUrl)) {
                // A null config from buildPlayerConfig is passed through unchanged. bindPlayer
                // binds whatever instance exists here.
                player = ClickablePlayer(activity, buildPlayerConfig(), DefaultPlayerExtConfig())
                player?.initPlayer()
            }
            // Outside the result page the player fills its parent instead of keeping the layout's ratio
            if (option?.isResultPage == false) {
                val params: ConstraintLayout.LayoutParams = videoPlayer.layoutParams as ConstraintLayout.LayoutParams
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                params.dimensionRatio = null
                videoPlayer.layoutParams = params
            }
        }
    }

    /**
     * Makes sure a ".vflyVideo" cache directory exists, then builds the config. If
     * AppCacheFileUtil returns no directory or a missing one, the folder is created under the
     * context's cache dir. If mkdirs fails there, it returns null instead of a config. A null
     * context skips the creation step and still builds.
     */
    private fun buildPlayerConfig(): YYPlayerProtocol.PlayerConfig? {
        val videoCacheDir = AppCacheFileUtil.getCacheFileByName(".vflyVideo")
        if (videoCacheDir == null || !videoCacheDir.exists()) {
            RuntimeContext.getContext()?.cacheDir?.absolutePath?.let {
                val videoCacheFile =
                    File("${RuntimeContext.getContext()?.cacheDir?.absolutePath}" + File.separator + ".vflyVideo")
                if (!videoCacheFile.exists() && !videoCacheFile.mkdirs()) {
                    return null
                }
            }
        }
        // The safe call passes null as the localize value when getComponent returns no
        // CommonService. The cronet settings come from SpeedUpConfig, defaulting to an empty
        // string.
        return PlayerConfigBuilder().setGslbAppId("").setDeviceId(AppInfoUtil.getHdid2())
            .setLocalize(ComponentRegistry.getComponent(CommonService::class.java)?.country)
            .setCronetConfig(CronetConfig(SpeedUpConfig.getString("player_cronet_config", ""))).setTextureView(true)
            .build()
    }

    override fun bindPlayer() {
        super.bindPlayer()
        scrollPlay = object : MaterialEditResultBaseFragment.IScrollPlay {
            override fun onVisible() {
                player?.reload()
            }

            override fun onInVisible() {
                player?.pause()
            }

            override fun playView(): View {
                return requireView().findViewById(R.id.videoPlayer)
            }

        }
        val videoPlayer = requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer)
        player?.bindVideoView(videoPlayer)
        // The cast is nullable, so a null player leaves the view with a null viewAction.
        videoPlayer.viewAction = player as IViewAction?
        // The cover size depends on the player's measured size, so attach once the first layout is done
        videoPlayer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The view is looked up again through `view` instead of being captured. If the
                // fragment's view is gone when layout fires, nothing is attached and the listener
                // stays registered.
                val playerView = view?.findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer)
                if (playerView != null) {
                    // Removing the listener before attaching makes the attach run once, even
                    // though later layout passes would call the same listener.
                    playerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (TextUtils.isEmpty(videoUrl)) {
                        videoUrl = arguments?.getString("KEY_VIDEO_URL")
                    }
                    attachPlayerView(playerView, videoUrl, previewUrl)
                }
            }
        })
    }

    /**
     * Picks coverUrl when it is non-empty, else previewUrl. For ("a.mp4", "b.gif") it loads b.gif
     * through Glide as an animated gif. For ("a.gif", "") it loads a.gif the same way. Any other
     * url goes to ImageLoaderFactory with the same placeholder.
     */
    private fun loadCoverImage(previewUrl: String?, coverUrl: String?) {
        val imageView = requireView().findViewById<ImageView>(R.id.imageView)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        val url = if (!TextUtils.isEmpty(coverUrl)) coverUrl else previewUrl
        // The gif test is a lowercase substring match, so "x.GIF?s=1" also counts. Gifs bypass
        // both Glide's memory cache and its disk cache.
        if (url != null && url.lowercase(Locale.US).contains(".gif")) {
            Glide.with(imageView).asGif().load(url).placeholder(R.drawable.default_cover_bg_no_corner)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
        } else {
            ImageLoaderFactory.create(this).load(imageView, url, R.drawable.default_cover_bg_no_corner)
        }
    }

    private fun attachPlayerView(playerView: StandardVodView, videoUrl: String?, coverUrl: String?) {
        // The layout listener can fire after the fragment is detached; requireActivity and
        // requireView in createCoverView would throw then.
        if (!isAdded) {
            return
        }
        playerView.setCoverView(createCoverView(coverUrl))
        val springBackParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        springBackParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        player?.attachPlayerView(playerView.textureParent, springBackParams)
        // Only start playback right away when the page is in the foreground, otherwise just remember the url
        playerView.postDelayed(object : Runnable {
            override fun run() {
                if (isResumed) {
                    player?.playUrl(videoUrl)
                } else {
                    player?.setCurrentUrl(videoUrl)
                }
            }
        }, 500)
    }

    /**
     * Sizes the cover from the player view's measured width and height, which are only known after
     * layout. Outside the result page the cover matches the view exactly. On the result page it
     * parses a width and height from the cover url and fits them into the view with
     * SizeCalculator.fitSize, centered. With fewer than two parsed values, or no fitted size, the
     * cover falls back to the view's full size.
     */
    private fun createCoverView(coverUrl: String?): ImageView {
        val imageView = ImageView(requireActivity())
        var fitSize: IntArray? = null
        if (option?.isResultPage == false) {
            val width = requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer).width
            val height = requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer).height
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            imageView.layoutParams = layoutParams
        } else {
            val widthHeightRatio = UrlStringUtils.parseWidthHeight(coverUrl)
            if (widthHeightRatio != null && widthHeightRatio.size >= 2) {
                val width = widthHeightRatio.get(0)
                val height = widthHeightRatio.get(1)
                fitSize = SizeCalculator.fitSize(
                    width,
                    height,
                    requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer).width,
                    requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer).height
                )
            }
            val layoutParams = RelativeLayout.LayoutParams(
                requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer).width,
                requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer).height
            )
            if (fitSize != null && fitSize.size >= 2) {
                layoutParams.width = fitSize[0]
                layoutParams.height = fitSize[1]
            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            imageView.layoutParams = layoutParams
        }

        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // An empty cover url leaves a black background instead of loading an image.
        if (TextUtils.isEmpty(coverUrl)) {
            imageView.setBackgroundColor(Color.BLACK)
        } else {
            ImageLoaderFactory.create(this)
                .load(imageView, coverUrl, R.drawable.material_preview_cover_placeholder)
        }
        return imageView
    }

    /**
     * Width and height are applied as given, while padding is treated as dp and converted. Only
     * the left and right padding are set.
     */
    fun setPlayerSize(width: Int, height: Int, padding: Int) {
        requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer).layoutParams.width = width
        requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer).layoutParams.height = height
        requireView().findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer).setPadding(
            DisplayUtil.dpToPx(padding.toFloat()),
            0,
            DisplayUtil.dpToPx(padding.toFloat()),
            0
        )
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onInVisible; onResume mirrors onVisible with a reload.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.reload()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player once the fragment is destroyed; the player field is not cleared
        // here.
        player?.release()
    }

    /**
     * The three preview methods swallow any exception from the player, so callers driving the
     * preview never see a failure.
     */
    override fun startPreview() {
        try {
            player?.reload()
        } catch (e: Exception) {

        }
    }

    override fun resumePreview() {
        try {
            player?.reload()
        } catch (e: Exception) {

        }
    }

    override fun pausePreview() {
        try {
            player?.pause()
        } catch (e: Exception) {

        }
    }

    /**
     * Saving, cancelling and the preview listener have no effect in this holder.
     */
    override fun saveVideo(isPreviewPlaying: Boolean, callBackObserver: ExportObserver<String>) {}

    override fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    /**
     * Returns false when the fragment has no view or no player view. Otherwise it fills r with the
     * on-screen part of the player and returns whether any of it is visible.
     */
    override fun isScrollVisibleRect(r: Rect): Boolean {
        return view?.findViewById<MaterialPreviewPlayerView>(R.id.videoPlayer) != null && view!!.findViewById<MaterialPreviewPlayerView>(
            R.id.videoPlayer
        ).getGlobalVisibleRect(r)
    }

    override fun cancelSave() {}

    override fun setOnPreviewListener(listener: OnPreviewListener) {}
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Serializable so it can travel through putSerializable in newInstance. Both flags default to
     * false.
     */
    class Option : Serializable {
        var justForImagePreview = false

        var isResultPage = false
    }

    /**
     * Passed to every ClickablePlayer this fragment creates; each getter returns a fixed constant.
     */
    class DefaultPlayerExtConfig : IPlayerExtConfig {

        override fun getDisplayMode(): Int {
            return 1
        }

        override fun getFullViewMode(): Boolean {
            return false
        }

        override fun getCacheTime(): Int {
            return 500
        }

    }
}
