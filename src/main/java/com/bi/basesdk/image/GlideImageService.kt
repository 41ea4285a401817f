/*
 * Implements IImageService with Glide. The many load, download and preload overloads funnel into a
 * few full-parameter methods. Each of those checks the host activity, passes string sources
 * through OssImageCompressureUtil, builds a RequestOptions from its flags and starts one Glide
 * request. View loads end in into(imageView) and may add a listener that cross-fades from the
 * placeholder to the result. Download methods end in submit() and return a FutureTarget, while
 * preload methods load into a SafetyPreloadTarget and record it in preloadTargets, the only shared
 * state, which cancelAllPreload empties. Every view load reads
 * GlideConfiguration.LowStorage.lowStorage, which turns disk caching off.
 */
package com.bi.basesdk.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bi.baseapi.image.ImageResource
import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.IRequestManagerWrapper
import com.bi.baseapi.service.image.ImageLoadOptions
import com.bi.basesdk.image.drawable.CrossFadeDrawable
import com.bi.basesdk.image.util.OssImageCompressureUtil
import com.bi.basesdk.image.util.SafetyPreloadTarget
import com.bi.basesdk.util.ContextUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import java.lang.ref.WeakReference
import java.util.LinkedList
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisLifecycle
import tv.athena.klog.api.KLog
import tv.athena.util.AppContextHolder

/**
 * @see IImageService
 */
@SuppressLint("CheckResult")
@ServiceRegister(serviceInterface = IImageService::class)
class GlideImageService : IImageService, AxisLifecycle {

    /**
     * Preload targets in the order they were started, oldest first. Entries are weak references,
     * so a target nobody else holds can be collected; get() then returns null and the entry is
     * just dropped later. Every read and write holds this list's own monitor, since
     * universalPreload tolerates calls from threads other than the main one.
     */
    private val preloadTargets = LinkedList<WeakReference<Target<Drawable>>>()

    /**
     * Returns a new RequestManagerWrapper around Glide.with(context) on every call; nothing is
     * cached on the service.
     */
    override fun with(context: Context): IRequestManagerWrapper {
        return wrapRequestManager(context)
    }

    /**
     * Full-parameter URL load into an ImageView; every loadUrl and every String loadGif overload
     * ends here. It returns the Glide target bound to the view, or null in three cases: the view
     * has no context, its activity is finishing or destroyed, or the processed URL is empty. The
     * steps run in a fixed order: lifecycle checks, URL processing, request manager, options,
     * listeners, then into(imageView).
     */
    @Nullable
    override fun load(
        context: Context,
        rawResource: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate:Boolean,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize:Boolean,
        withLoadAnimation:Boolean,
        from: Int
    ): Target<Drawable>? {
        // Guard before Glide is touched. A null return means no request was started, and the view
        // keeps whatever it showed before.
        if (imageView.context == null) {
            KLog.e(TAG, "ImageView context is null, rawResource=$rawResource")
            return null
        }
        // Resolves the hosting activity so the request can follow its lifecycle. A null result is
        // only logged, and the load still runs against the view's own context.
        val activity = ContextUtil.parseActivityFromContext(imageView.context)
        activity?.let {
            // Glide.with(Activity) rejects a destroyed activity with an exception, so a dead host
            // returns null here before Glide is reached.
            if (!ActivityStateChecker.isActivityAlive(it)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, isFinishing or isDestroyed, rawResource=$rawResource"
                )
                return null
            }
        } ?: KLog.e(TAG, "ImageView context is activity, null, rawResource=$rawResource")

        // The raw string and from go to OssImageCompressureUtil.compressUrl, and only the string
        // it returns is loaded.
        val url = OssImageCompressureUtil.compressUrl(rawResource, from)
        // An empty processed URL never reaches Glide. If a placeholder id is given, it is set on
        // the view directly; otherwise the view is left as it was and the case is only logged.
        if (TextUtils.isEmpty(url)) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(TAG, "load processedUrl isEmpty")
            }
            return null
        }

        // An activity-scoped manager pauses and clears the request together with that activity.
        // Without an activity, Glide.with uses whatever scope the view's context gives.
        val requestManager =
            if (activity == null) Glide.with(imageView.context) else Glide.with(activity)

        // Options are changed in place on a fresh RequestOptions, and the returned values are
        // ignored; the class-level CheckResult suppression covers that.
        val requestOptions = RequestOptions()
        if (placeholderId != 0) {
            requestOptions.placeholder(placeholderId)
        }
        // dontAnimate() stops Glide from keeping GIF animation, so with withAnimate=false, as
        // every loadUrl overload passes, an animated GIF shows as a still image. loadGif passes
        // true to keep it moving.
        if(!withAnimate){
            requestOptions.dontAnimate()
        }
        if (centerCrop) {
            requestOptions.centerCrop()
        }
        // withCache keeps the source bytes on disk (DATA). Without it, both the memory cache and
        // the disk cache are bypassed, so every load goes back to the source.
        if (withCache) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        } else {
            requestOptions.skipMemoryCache(true)
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        // Runs after the withCache branch so low-storage mode wins for disk only. Example:
        // withCache=true with lowStorage set gives memory cache on and disk NONE.
        if (GlideConfiguration.LowStorage.lowStorage) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        // A transformation set after centerCrop replaces the center crop for bitmaps rather than
        // adding to it, since later transform calls override earlier ones.
        transformation?.let {
            requestOptions.transform(it)
        }

        // The decode format is applied only when one is given. The wrappers pass PREFER_RGB_565,
        // under which an opaque 1000x1000 image needs about 2 MB instead of about 4 MB in
        // ARGB_8888. loadGif passes null and keeps Glide's default.
        format?.let {
            requestOptions.format(it)
        }

        // SIZE_ORIGINAL skips downsampling to the view's measured size, so the full intrinsic
        // image is decoded.
        if (loadOriginalSize) {
            requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        // asDrawable() lets Glide return a BitmapDrawable, GifDrawable or WebpDrawable depending
        // on the data; the fade listeners test for the last two.
        val rm = requestManager.asDrawable().apply(requestOptions).load(url)

        // listener() replaces any earlier listeners, and the fade listener below is then appended
        // with addListener(). Glide calls both for each result, caller first, and if either
        // returns true the target does not set the drawable itself.
        listener?.let {
            rm.listener(it)
        }
        // With withLoadAnimation set, ImagePlaceholderFadeListener may put the result on the view
        // itself as a cross-fade from the placeholder; otherwise the target sets the drawable
        // directly. The cast only matches the declared return type.
        val baseTarget = if(withLoadAnimation) {
            val target = rm.addListener(ImagePlaceholderFadeListener(placeholderId)).into(imageView)
            target as Target<Drawable>
        } else {
            rm.into(imageView)
        }
        return baseTarget
    }

    /**
     * Same pipeline as the URL overload, but for a drawable resource id: there is no URL
     * processing, and id 0 stands for no image. The resource-id loadGif overload ends here.
     */
    @Nullable
    override fun load(
        context: Context,
        @DrawableRes imageRes: Int,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate:Boolean,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize:Boolean,
        withLoadAnimation:Boolean,
        from: Int
    ): Target<Drawable>? {
        if (imageView.context == null) {
            KLog.e(TAG, "ImageView context is null, rawResource=$imageRes")
            return null
        }
        val activity = ContextUtil.parseActivityFromContext(imageView.context)
        activity?.let {
            if (!ActivityStateChecker.isActivityAlive(it)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, isFinishing or isDestroyed, rawResource=$imageRes"
                )
                return null
            }
        } ?: KLog.e(TAG, "ImageView context is activity, null, rawResource=$imageRes")

        // Resource id 0 is handled like an empty URL: the placeholder is shown directly when one
        // is given, no request starts, and null is returned.
        if (imageRes == 0) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(TAG, "load imageRes == 0")
            }
            return null
        }

        val requestManager =
            if (activity == null) Glide.with(imageView.context) else Glide.with(activity)

        val requestOptions = RequestOptions()
        if (placeholderId != 0) {
            requestOptions.placeholder(placeholderId)
        }
        if(!withAnimate){
            requestOptions.dontAnimate()
        }
        if (centerCrop) {
            requestOptions.centerCrop()
        }
        // Cache flags follow the same rules as the URL overload, including the low-storage
        // override that comes right after.
        if (withCache) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        } else {
            requestOptions.skipMemoryCache(true)
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        if (GlideConfiguration.LowStorage.lowStorage) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        transformation?.let {
            requestOptions.transform(it)
        }

        format?.let {
            requestOptions.format(it)
        }

        if (loadOriginalSize) {
            requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        // load(imageRes) hands Glide the id itself, which Glide resolves against the request
        // manager's context.
        val rm = requestManager.asDrawable().apply(requestOptions).load(imageRes)

        listener?.let {
            rm.listener(it)
        }

        val baseTarget = if(withLoadAnimation) {
            // ImageLoadFadeListener applies the same cross-fade checks as the URL variant's
            // listener.
            val target = rm.addListener(ImageLoadFadeListener(placeholderId)).into(imageView)
            target as Target<Drawable>
        } else {
            rm.into(imageView)
        }
        return baseTarget
    }

    /**
     * Full-parameter WebP load; every short loadWebp overload ends here. It has no withAnimate,
     * centerCrop or withCache flags. dontAnimate is never applied, so animated results keep
     * playing, and disk caching is always DATA unless low-storage mode turns it off.
     */
    @Nullable
    override fun loadWebp(
        context: Context,
        rawResource: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {
        if (imageView.context == null) {
            KLog.e(TAG, "ImageView context is null, rawResource=$rawResource")
            return null
        }
        val activity = ContextUtil.parseActivityFromContext(imageView.context)
        activity?.let {
            if (!ActivityStateChecker.isActivityAlive(it)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$rawResource"
                )
                return null
            }
        } ?: KLog.e(TAG, "ImageView context is activity, null, rawResource=$rawResource")

        val url = OssImageCompressureUtil.compressUrl(rawResource, from)
        if (TextUtils.isEmpty(url)) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(TAG, "loadWebp processedUrl isEmpty")
            }
            return null
        }

        val requestManager =
            if (activity == null) Glide.with(imageView.context) else Glide.with(activity)

        // Options are set inside apply{} on one instance. The low-storage check comes after DATA
        // so it can replace it.
        val requestOptions = RequestOptions().apply {
            diskCacheStrategy(DiskCacheStrategy.DATA)
            if (GlideConfiguration.LowStorage.lowStorage) {
                diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            if (placeholderId != 0) {
                placeholder(placeholderId)
            }
            transformation?.let {
                transform(it)
            }
            format?.let {
                format(it)
            }
            if (loadOriginalSize) {
                override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            }
        }
        // Any caller listener is set before the fade listener is appended, the same order as in
        // load.
        val rm = requestManager.asDrawable().apply(requestOptions).load(url)
        listener?.let {
            rm.listener(listener)
        }
        val baseTarget = if(withLoadAnimation) {
            // ResourceFadeListener leaves results decoded as WebpDrawable or GifDrawable alone, so
            // only static results get the cross-fade.
            val target = rm.addListener(ResourceFadeListener(placeholderId)).into(imageView)
            target as Target<Drawable>
        } else {
            rm.into(imageView)
        }
        return baseTarget
    }

    /**
     * Full-parameter Drawable download with no view. The request is submitted, and the returned
     * FutureTarget can be waited on or cleared by the caller. The activity check only decides
     * between Glide.with(activity) and Glide.with(context).
     */
    @Nullable
    override fun download(
        context: Context,
        @NotNull url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate:Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        val activity = ContextUtil.parseActivityFromContext(context)
        activity?.let {
            if (!ActivityStateChecker.isActivityAlive(it)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } ?: KLog.e(TAG, "ImageView context is activity, null, rawResource=$url")
        // Unlike the view loads, an empty processed URL just returns null, since there is no view
        // to put a placeholder on.
        val processedUrl = OssImageCompressureUtil.compressUrl(url, from)
        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }

        val requestManager = if (activity == null) Glide.with(context) else Glide.with(activity)

        val requestOptions = RequestOptions()
        // Size override applies only when both sides are positive. The -1/-1 from the short
        // overloads, or for example 300x0, leave it off, so submit() loads at original size.
        if (widthPixel > 0 && heightPixel > 0) {
            requestOptions.override(widthPixel, heightPixel)
        }
        if (!withAnimate) {
            requestOptions.dontAnimate()
        }
        if (centerCrop) {
            requestOptions.centerCrop()
        }
        // Memory and disk caching are chosen here by separate flags, unlike load, where one flag
        // sets both.
        if (skipMemoryCache) {
            requestOptions.skipMemoryCache(true)
        }
        if (skipDiskCache) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        transformation?.let {
            requestOptions.transform(it)
        }
        format?.let {
            requestOptions.format(it)
        }

        val rm = requestManager.asDrawable().apply(requestOptions).load(processedUrl)

        listener?.let {
            rm.listener(it)
        }

        // submit() starts the load at once and returns a FutureTarget. Glide expects get() on it
        // to be called off the main thread.
        return rm.submit()
    }

    /**
     * Bitmap twin of download, with identical option handling. asBitmap() decodes to a single
     * Bitmap, so an animated GIF yields one frame.
     */
    @Nullable
    override fun downloadBitmap(
        context: Context,
        @NotNull url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate:Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>? {
        val activity = ContextUtil.parseActivityFromContext(context)
        activity?.let {
            if (!ActivityStateChecker.isActivityAlive(it)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } ?: KLog.e(TAG, "ImageView context is activity, null, rawResource=$url")
        val processedUrl = OssImageCompressureUtil.compressUrl(url, from)
        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }
        val requestManager = if (activity == null) Glide.with(context) else Glide.with(activity)

        val requestOptions = RequestOptions()
        if (widthPixel > 0 && heightPixel > 0) {
            requestOptions.override(widthPixel, heightPixel)
        }
        if (!withAnimate) {
            requestOptions.dontAnimate()
        }
        if (centerCrop) {
            requestOptions.centerCrop()
        }
        if (skipMemoryCache) {
            requestOptions.skipMemoryCache(true)
        }
        if (skipDiskCache) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        transformation?.let {
            requestOptions.transform(it)
        }
        format?.let {
            requestOptions.format(it)
        }
        // asBitmap() makes the listener and target typed on Bitmap, matching the
        // RequestListener<Bitmap> parameter.
        val rm = requestManager.asBitmap().apply(requestOptions).load(processedUrl)

        listener?.let {
            rm.listener(it)
        }

        return rm.submit()
    }

    /**
     * Full-parameter preload. It fills Glide's caches at LOW priority by loading into a
     * SafetyPreloadTarget instead of a view, then records that target in preloadTargets so it can
     * be cleared later.
     */
    @Nullable
    override fun preload(
        context: Context,
        @NotNull url: String,
        widthPixel: Int,
        heightPixel: Int,
        withAnimate:Boolean,
        centerCrop: Boolean,
        skipDiskCache: Boolean,
        strategyCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        val activity = ContextUtil.parseActivityFromContext(context)
        activity?.let {
            if (!ActivityStateChecker.isActivityAlive(it)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$url"
                )
                return null
            }
        } ?: KLog.e(TAG, "ImageView context is activity, null, rawResource=$url")
        val processedUrl = OssImageCompressureUtil.compressUrl(url, from)

        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }
        val requestManager = if (activity == null) Glide.with(context) else Glide.with(activity)
        val requestOptions = RequestOptions()
        // LOW priority lets visible loads from the same manager be served ahead of this warm-up.
        requestOptions.priority(Priority.LOW)
        if (widthPixel > 0 && heightPixel > 0) {
            requestOptions.override(widthPixel, heightPixel)
        }
        if (!withAnimate) {
            requestOptions.dontAnimate()
        }

        if (centerCrop) {
            requestOptions.centerCrop()
        }
        // skipDiskCache turns off both caches, then strategyCache forces DATA back on for disk.
        // Example: skipDiskCache=true with strategyCache=true ends with memory skipped but disk
        // DATA. The short overloads pass skipDiskCache=false, so they always end at DATA.
        if (skipDiskCache) {
            requestOptions.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        if (strategyCache) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        transformation?.let {
            requestOptions.transform(it)
        }
        format?.let {
            requestOptions.format(it)
        }
        val rm: RequestBuilder<Drawable> =
            requestManager.asDrawable().apply(requestOptions).load(processedUrl)
        listener?.let {
            rm.listener(it)
        }
        // into() starts the request immediately and returns the target it was given, which is what
        // gets recorded and returned.
        val target = rm.into(SafetyPreloadTarget.create(requestManager, Integer.MIN_VALUE, Integer.MIN_VALUE))

        // 最多保留 MAX_PRELOAD_TARGETS 个预加载目标，超出时清除最早的一个
        synchronized(preloadTargets) {
            // With 30 entries already queued, the oldest is removed and cleared through this
            // call's requestManager, if it was not collected, before the new one is added, so the
            // list never exceeds 30. Example: the 31st preload clears the 1st. A collected entry
            // is dropped without clearing anything.
            if (preloadTargets.size >= MAX_PRELOAD_TARGETS) {
                preloadTargets.removeFirst()?.get()?.let {
                    requestManager.clear(it)
                }
            }
            preloadTargets.addLast(WeakReference<Target<Drawable>>(target))
        }
        return target
    }

    /**
     * Shortest URL form: no placeholder, static decode, both caches on and RGB_565. The fade
     * listener is attached, but with placeholder id 0 it always returns false, so Glide sets the
     * image normally.
     */
    @Nullable
    override fun loadUrl(
        url: String?,
        @NotNull imageView: ImageView,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId = 0,
            withAnimate = false,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * Adds a placeholder, which also makes the cross-fade possible for results not served from the
     * memory cache.
     */
    @Nullable
    override fun loadUrl(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * Lets the caller switch off the cross-fade listener while keeping the other loadUrl defaults.
     */
    @Nullable
    override fun loadUrl(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = withLoadAnimation,
            from = from
        )
    }

    /**
     * The only loadUrl variant that exposes loadOriginalSize; here from comes before it in the
     * parameter list.
     */
    @Nullable
    override fun loadUrl(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int,
        loadOriginalSize: Boolean
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = loadOriginalSize,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * requestListener is set with listener() before the fade listener is appended, so both are
     * called for each result.
     */
    @Nullable
    override fun loadUrl(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * Exposes centerCrop and withCache; withCache=false bypasses both caches, as in load.
     */
    @Nullable
    override fun loadUrl(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = centerCrop,
            withCache = withCache,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * Adds a BitmapTransformation, which replaces centerCrop when both are set. from is passed by
     * position as the last argument, matching load's last parameter.
     */
    @Nullable
    override fun loadUrl(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        from: Int,
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = centerCrop,
            withCache = withCache,
            transformation = transformation,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from
        )
    }

    /**
     * Combines the cache and crop flags with a caller listener; the decode format stays RGB_565.
     */
    @Nullable
    override fun loadUrl(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = false,
            centerCrop = centerCrop,
            withCache = withCache,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from
        )
    }

    /**
     * Uses the view's own context and forwards to the four-argument loadWebp.
     */
    @Nullable
    override fun loadWebp(
        url: String?,
        @NotNull imageView: ImageView,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(imageView.context, url, imageView, from)
    }

    /**
     * Default WebP load: no placeholder, RGB_565 and no caller listener. The fade listener is
     * attached but does nothing without a placeholder.
     */
    @Nullable
    override fun loadWebp(
        context: Context,
        rawResource: String?,
        @NotNull imageView: ImageView,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(
            context,
            rawResource,
            imageView,
            placeholderId = 0,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from
        )
    }

    /**
     * Uses the view's context and forwards to the five-argument loadWebp with the placeholder.
     */
    @Nullable
    override fun loadWebp(
        url: String?,
        @NotNull imageView: ImageView,
        placeholderId: Int,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(imageView.context, url, imageView, placeholderId, from)
    }

    /**
     * WebP load with a placeholder; static results can cross-fade from it.
     */
    @Nullable
    override fun loadWebp(
        context: Context,
        rawResource: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(
            context,
            rawResource,
            imageView,
            placeholderId,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from
        )
    }

    /**
     * Adds a caller listener, which runs before the WebP fade listener.
     */
    @Nullable
    override fun loadWebp(
        context: Context,
        rawResource: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(
            context,
            rawResource,
            imageView,
            placeholderId,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from
        )
    }

    /**
     * Lets the caller choose the decode format; null keeps Glide's default.
     */
    @Nullable
    override fun loadWebp(
        context: Context,
        rawResource: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return loadWebp(
            context,
            rawResource,
            imageView,
            placeholderId,
            transformation = null,
            format,
            listener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from
        )
    }

    /**
     * Same as loadUrl but with withAnimate=true and no decode format, so animated GIFs keep
     * playing. The fade listener skips GifDrawable, so an animated result appears without the
     * cross-fade.
     */
    @Nullable
    override fun loadGif(
        url: String?,
        @NotNull imageView: ImageView,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId = 0,
            withAnimate = true,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = null,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * GIF load with a placeholder. The placeholder shows while loading; a static result can
     * cross-fade from it, an animated one cannot.
     */
    @Nullable
    override fun loadGif(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = true,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = null,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * GIF load with a caller listener, set before the fade listener.
     */
    @Nullable
    override fun loadGif(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = true,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = null,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * Resource-id GIF load; it goes to the Int overload of load, so id 0 shows the placeholder and
     * returns null.
     */
    @Nullable
    override fun loadGif(
        @DrawableRes imageRes: Int,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            imageRes,
            imageView,
            placeholderId,
            withAnimate = true,
            centerCrop = false,
            withCache = true,
            transformation = null,
            format = null,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * GIF load where withCache=false bypasses both caches.
     */
    @Nullable
    override fun loadGif(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withCache: Boolean,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = true,
            centerCrop = false,
            withCache = withCache,
            format = null,
            transformation = null,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * GIF load with cache control and a caller listener.
     */
    @Nullable
    override fun loadGif(
        url: String?,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return load(
            imageView.context,
            url,
            imageView,
            placeholderId,
            withAnimate = true,
            centerCrop = false,
            withCache = withCache,
            transformation = null,
            format = null,
            listener = requestListener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            from = from
        )
    }

    /**
     * Full-size Drawable download: -1/-1 fails the positive-size check, so there is no override,
     * and centerCrop stays off.
     */
    @Nullable
    override fun download(
        context: Context,
        @NotNull url: String,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return download(
            context,
            url,
            -1,
            -1,
            withAnimate = false,
            centerCrop = false,
            skipMemoryCache = false,
            skipDiskCache = false,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }


    /**
     * Sized download with centerCrop on, so a 200x100 request yields an image scaled to fill that
     * box and cropped, rather than fitted inside it.
     */
    override fun download(
        context: Context,
        @NotNull url: String,
        widthPixel: Int,
        heightPixel: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return download(
            context,
            url,
            widthPixel,
            heightPixel,
            withAnimate = false,
            centerCrop = true,
            skipMemoryCache = false,
            skipDiskCache = false,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    /**
     * Full-size Bitmap download with the same defaults as the Drawable form.
     */
    @Nullable
    override fun downloadBitmap(
        context: Context,
        @NotNull url: String,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>? {
        return downloadBitmap(
            context,
            url,
            -1,
            -1,
            withAnimate = false,
            centerCrop = false,
            skipMemoryCache = false,
            skipDiskCache = false,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    /**
     * Sized Bitmap download with centerCrop on, like the sized Drawable download.
     */
    @Nullable
    override fun downloadBitmap(
        context: Context,
        @NotNull url: String,
        widthPixel: Int,
        heightPixel: Int,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>? {
        return downloadBitmap(
            context,
            url,
            widthPixel,
            heightPixel,
            withAnimate = false,
            centerCrop = true,
            skipMemoryCache = false,
            skipDiskCache = false,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    /**
     * Original-size preload. skipDiskCache=false means disk DATA whatever strategyCache says, and
     * the memory cache stays on.
     */
    @Nullable
    override fun preload(
        context: Context,
        @NotNull url: String,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return preload(
            context,
            url,
            -1,
            -1,
            withAnimate = false,
            centerCrop = false,
            skipDiskCache = false,
            strategyCache = strategyCache,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    /**
     * Sized preload with centerCrop. DATA keeps the source bytes on disk, and the cropped result
     * is what Glide holds in memory.
     */
    @Nullable
    override fun preload(
        context: Context,
        @NotNull url: String,
        widthPixel: Int,
        heightPixel: Int,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return preload(
            context,
            url,
            widthPixel,
            heightPixel,
            withAnimate = false,
            centerCrop = true,
            skipDiskCache = false,
            strategyCache = strategyCache,
            transformation = null,
            format = DecodeFormat.PREFER_RGB_565,
            listener = listener,
            from = from
        )
    }

    /**
     * Clears every preload target still reachable through its weak reference, using the manager
     * for the given context, then empties the list. An empty list does nothing and logs nothing.
     * It holds the same lock as both preload methods, so no entry is added while clearing runs.
     */
    override fun cancelAllPreload(context: Context) {
        synchronized(preloadTargets) {
            if (preloadTargets.isNotEmpty()) {
                KLog.v(TAG, "cancelAllPreload")
                val requestManager = Glide.with(context)
                for (i in preloadTargets) {
                    // get() is read twice, so a target collected in between comes out as null and
                    // is skipped.
                    val target = if (i.get() != null) i.get() else null
                    target?.let {
                        requestManager.clear(it)
                    }
                }
                preloadTargets.clear()
            }
        }
    }

    /**
     * Forwards with isOneTimeLoad=false, so transformations stay allowed.
     */
    @Nullable
    override fun universalLoadUrl(
        @NotNull resource: Any,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions?,
        hidePlaceholderLayer: Boolean,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            listener,
            loadOriginalSize,
            withLoadAnimation,
            imageCacheStrategy,
            hidePlaceholderLayer,
            from,
            isOneTimeLoad = false
        )
    }

    /**
     * Most general view load. resource may be a String, an ImageResource or any other model Glide
     * accepts. Unlike load, it always prefers RGB_565, never calls dontAnimate or centerCrop,
     * takes cache settings from ImageLoadOptions, and builds its fade listener inline so it can
     * also hide the placeholder layer.
     */
    @Nullable
    override fun universalLoadUrl(
        @NotNull resource: Any,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions?,
        hidePlaceholderLayer: Boolean,
        from: Int,
        isOneTimeLoad: Boolean
    ): Target<Drawable>? {
        if (imageView.context == null) {
            KLog.e(TAG, "ImageView context is null, rawResource=$resource")
            return null
        }
        val activity = ContextUtil.parseActivityFromContext(imageView.context)
        activity?.let {
            if (!ActivityStateChecker.isActivityAlive(it)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource"
                )
                return null
            }
        } ?: KLog.e(TAG, "ImageView context is activity, null, rawResource=$resource")

        // Strings go through compressUrl and ImageResource values through buildResourceUrl; any
        // other model reaches Glide unchanged.
        val url = if (resource is String) {
            OssImageCompressureUtil.compressUrl(resource, from)
        } else if (resource is ImageResource) {
            OssImageCompressureUtil.buildResourceUrl(from, resource)
        } else {
            resource
        }
        // Only a String result can be rejected as empty; a non-string model always continues. For
        // an empty string the placeholder is set directly, without logging, and null is returned.
        if (url is String && TextUtils.isEmpty(url)) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            }
            return null
        }

        val requestManager =
            if (activity == null) Glide.with(imageView.context) else Glide.with(activity)
        val requestOptions = RequestOptions()

        if (placeholderId != 0) {
            requestOptions.placeholder(placeholderId)
        }
        // ImageLoadOptions supplies both the disk strategy and the memory skip. Without it, memory
        // caching stays at Glide's default and disk uses DATA.
        if (imageCacheStrategy != null) {
            requestOptions.diskCacheStrategy(imageCacheStrategy.diskCacheStrategy)
            requestOptions.skipMemoryCache(imageCacheStrategy.skipMemoryCache)
        } else {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        // Applied after the ImageLoadOptions branch, so low-storage mode overrides any strategy it
        // supplied.
        if (GlideConfiguration.LowStorage.lowStorage) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        // Fixed for every universal load. It is only a preference, so images that need alpha can
        // still decode in a fuller format.
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        if (loadOriginalSize) {
            requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }

        // dontTransform() drops transformations and stops into(imageView) from adding one based on
        // the view's scale type, so the decoded image is used as is.
        if (isOneTimeLoad) {
            requestOptions.dontTransform()
        }

        // Built before any listener is attached; listener() comes first so the caller's listener
        // is called before the inline one.
        val rm: RequestBuilder<Drawable> = requestManager.asDrawable().apply(requestOptions).load(url)

        listener?.let {
            rm.listener(it)
        }

        // In the animated branch, the inline listener can take over display by returning true. The
        // other branch only logs and always returns false, so Glide sets the drawable normally.
        if (withLoadAnimation) {
            rm.addListener(object : RequestListener<Drawable> {
                private fun applyPlaceholderFade(
                    drawable: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataResource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    logInfo(
                        "onResourceReady->model=$model" +
                                ", dataResource=${dataResource?.name} " +
                                "$imageView"
                    )
                    // Cross-fade only into an ImageView with a placeholder, for static results
                    // from any source except the memory cache. Memory-cache hits appear at once,
                    // and WebP or GIF drawables are left to Glide.
                    if (target is ImageViewTarget<*>
                        && placeholderId != 0
                        && dataResource != DataSource.MEMORY_CACHE
                        && drawable !is WebpDrawable
                        && drawable !is GifDrawable
                    ) {
                        // Layer 0 is the placeholder, loaded again from the application context;
                        // layer 1 is the loaded drawable. The fade lasts 200 ms.
                        val layers = arrayOf(
                            ContextCompat.getDrawable(AppContextHolder.appContext, placeholderId),
                            drawable
                        )
                        val crossFade = CrossFadeDrawable(layers!!, false)
                        crossFade.setFadeDuration(200)
                        target.view?.setImageDrawable(crossFade)
                        // hidePlaceholderLayer chooses startTransitionHidingFirstLayer instead of
                        // startTransition; both get the same argument.
                        if (!hidePlaceholderLayer) {
                            crossFade.startTransition(0b01)
                        } else {
                            crossFade.startTransitionHidingFirstLayer(0b01)
                        }
                        // true tells Glide the view was already updated, so its target does not
                        // replace the cross-fade with the plain drawable.
                        return true
                    }
                    return false
                }

                // Failures are only logged, and false leaves the failure handling to Glide as
                // usual.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    KLog.e(
                        TAG,
                        "onLoadFailed->model=$model, cause=${e?.causes}" +
                                ", message=${e?.message}"
                    )
                    return false
                }

                override fun onResourceReady(
                    drawable: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataResource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return applyPlaceholderFade(
                        drawable,
                        model,
                        target,
                        dataResource,
                        isFirstResource
                    )
                }
            })
        } else {
            // Branch with no load animation: both callbacks only log.
            rm.addListener(object : RequestListener<Drawable>{
                override fun onResourceReady(
                    drawable: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataResource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Calls the logging helper of this listener, not the cross-fade helper above,
                    // and always returns false.
                    applyPlaceholderFade(drawable, model, target, dataResource, isFirstResource)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    KLog.e(
                        TAG,
                        "onLoadFailed->model=$model, cause=${e?.causes}" +
                                ", message=${e?.message}"
                    )
                    return false
                }

                private fun applyPlaceholderFade(
                    drawable: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataResource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    logInfo(
                        "onResourceReady->model=$model" +
                                ", dataResource=${dataResource?.name} " +
                                "$imageView " +
                                ""
                    )
                    return false
                }
            })
        }
        // Logged just before into(), which cancels any earlier request on this view and starts the
        // new one.
        logInfo("Load Image $url -> $imageView  PreRequest: ${imageView.tag}")
        return rm.into(imageView)
    }

    /**
     * All info-level logs from the service go through KLog under TAG.
     */
    private fun logInfo(info: String) {
        KLog.i(TAG, info)
    }

    /**
     * Simplest universal form: no listener, fade on, default caches, placeholder layer kept during
     * the fade.
     */
    @Nullable
    override fun universalLoadUrl(
        @NotNull resource: Any,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            imageCacheStrategy = null,
            hidePlaceholderLayer = false,
            from = from
        )
    }

    /**
     * Universal load with explicit cache options; the fade stays on.
     */
    @Nullable
    override fun universalLoadUrl(
        @NotNull resource: Any,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        @NotNull imageCacheStrategy: ImageLoadOptions,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            listener = null,
            loadOriginalSize = false,
            withLoadAnimation = true,
            imageCacheStrategy = imageCacheStrategy,
            hidePlaceholderLayer = false,
            from = from
        )
    }

    /**
     * Universal load with a caller listener and default caching.
     */
    @Nullable
    override fun universalLoadUrl(
        @NotNull resource: Any,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            listener = listener,
            loadOriginalSize = false,
            withLoadAnimation = true,
            imageCacheStrategy = null,
            hidePlaceholderLayer = false,
            from = from
        )
    }

    /**
     * Lets the caller choose original-size decoding and whether the fade listener can cross-fade.
     */
    @Nullable
    override fun universalLoadUrl(
        @NotNull resource: Any,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            listener = null,
            loadOriginalSize = loadOriginalSize,
            withLoadAnimation = withLoadAnimation,
            imageCacheStrategy = null,
            hidePlaceholderLayer = false,
            from = from
        )
    }

    /**
     * Adds loadAnimHidePlaceHolderLayer, passed on as hidePlaceholderLayer to choose the
     * transition that hides the first layer.
     */
    @Nullable
    override fun universalLoadUrl(
        @NotNull resource: Any,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            listener = null,
            loadOriginalSize = loadOriginalSize,
            withLoadAnimation = withLoadAnimation,
            imageCacheStrategy = null,
            hidePlaceholderLayer = loadAnimHidePlaceHolderLayer,
            from = from
        )
    }

    /**
     * Universal load with every option except the caller listener.
     */
    @Nullable
    override fun universalLoadUrl(
        @NotNull resource: Any,
        @NotNull imageView: ImageView,
        @DrawableRes placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        @NotNull imageCacheStrategy: ImageLoadOptions,
        hidePlaceholderLayer: Boolean,
        from: Int
    ): Target<Drawable>? {
        return universalLoadUrl(
            resource,
            imageView,
            placeholderId,
            listener = null,
            loadOriginalSize = loadOriginalSize,
            withLoadAnimation = withLoadAnimation,
            imageCacheStrategy = imageCacheStrategy,
            hidePlaceholderLayer = hidePlaceholderLayer,
            from = from
        )
    }

    /**
     * Preload for any model type. It is skipped entirely in low-storage mode; otherwise it loads
     * into a SafetyPreloadTarget at the given priority and records the target under the same cap
     * as preload.
     */
    @Nullable
    override fun universalPreload(
        context: Context,
        @NotNull resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        from: Int
    ): Target<Drawable>? {
        // Checked first, so while storage is low no warm-up happens at all and callers get null.
        if (GlideConfiguration.LowStorage.lowStorage) {
            return null
        }
        val activity = ContextUtil.parseActivityFromContext(context)
        activity?.let {
            if (!ActivityStateChecker.isActivityAlive(it)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource"
                )
                return null
            }
        } ?: KLog.e(TAG, "ImageView context is activity, null, rawResource=$resource")

        // Calls off the main thread are allowed but logged at debug level with a stack trace that
        // shows the caller.
        if (!YYTaskExecutor.isMainThread()) {
            KLog.d(
                TAG,
                "Something wrong in Asynchronous thread %s",
                Log.getStackTraceString(RuntimeException())
            )
        }
        val url = if (resource is String) {
            OssImageCompressureUtil.compressUrl(resource, from)
        } else if (resource is ImageResource) {
            OssImageCompressureUtil.buildResourceUrl(from, resource)
        } else {
            resource
        }
        if (url is String && TextUtils.isEmpty(url)) {
            return null
        }

        val requestManager = if (activity == null) Glide.with(context) else Glide.with(activity)
        val requestOptions = RequestOptions()
        // A null priority falls back to LOW; the short overload passes LOW explicitly.
        if (priority != null) {
            requestOptions.priority(priority)
        } else {
            requestOptions.priority(Priority.LOW)
        }
        // Always DATA on disk here; the low-storage case has already returned.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        val rm: RequestBuilder<Drawable> =
            requestManager.asDrawable().apply(requestOptions).load(url)
        listener?.let {
            rm.listener(it)
        }
        // into() starts the request immediately and returns the target passed in.
        val target = rm.into(SafetyPreloadTarget.create(requestManager, Integer.MIN_VALUE, Integer.MIN_VALUE))

        // 最多保留 MAX_PRELOAD_TARGETS 个预加载目标，超出时清除最早的一个
        synchronized(preloadTargets) {
            // Same cap as preload: at 30 entries the oldest is removed and cleared if still
            // reachable. Both methods share one list, so their entries count together.
            if (preloadTargets.size >= MAX_PRELOAD_TARGETS) {
                preloadTargets.removeAt(0)?.get()?.let {
                    requestManager.clear(it)
                }
            }
            preloadTargets.addLast(WeakReference(target))
        }

        return target
    }

    /**
     * Low-priority universal preload with no listener.
     */
    @Nullable
    override fun universalPreload(
        context: Context,
        @NotNull resource: Any,
        from: Int
    ): Target<Drawable>? {
        return universalPreload(context, resource, null, Priority.LOW, from)
    }

    /**
     * Submits a load of any model type with no view and no preload tracking; the returned
     * FutureTarget is the caller's to wait on or clear.
     */
    @Nullable
    override fun universalDownload(
        context: Context,
        @NotNull resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        from: Int
    ): Target<Drawable>? {
        val activity = ContextUtil.parseActivityFromContext(context)
        activity?.let {
            if (!ActivityStateChecker.isActivityAlive(it)) {
                KLog.e(
                    TAG,
                    "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource"
                )
                return null
            }
        } ?: KLog.e(TAG, "ImageView context is activity, null, rawResource=$resource")

        val url = if (resource is String) {
            OssImageCompressureUtil.compressUrl(resource, from)
        } else if (resource is ImageResource) {
            OssImageCompressureUtil.buildResourceUrl(from, resource)
        } else {
            resource
        }
        if (url is String && TextUtils.isEmpty(url)) {
            return null
        }
        val requestManager = if (activity == null) Glide.with(context) else Glide.with(activity)

        val requestOptions = RequestOptions()
        // Without a priority, Glide's default NORMAL applies; the short overload passes NORMAL
        // explicitly.
        if (priority != null) {
            requestOptions.priority(priority)
        }
        // Unlike the view loads, there is no low-storage check here, so source data still goes to
        // disk.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        val requestBuilder = requestManager.asDrawable().apply(requestOptions).load(url)
        listener?.let {
            requestBuilder.listener(it)
        }

        return requestBuilder.submit()
    }

    /**
     * Universal download at NORMAL priority with no listener.
     */
    @Nullable
    override fun universalDownload(
        context: Context,
        @NotNull resource: Any,
        from: Int
    ): Target<Drawable>? {
        return universalDownload(context, resource, null, Priority.NORMAL, from)
    }

    /**
     * AxisLifecycle hooks. Both are empty, so unInit does not clear preloadTargets.
     */
    override fun init() {

    }

    override fun unInit() {

    }

    /**
     * Public helper behind with(); it returns a new wrapper on each call.
     */
    fun wrapRequestManager(context: Context): RequestManagerWrapper {
        val requestManager = Glide.with(context)
        return RequestManagerWrapper(requestManager)
    }

    companion object {
        /**
         * Log tag shared by the service and its listener classes.
         */
        const val TAG = "ImageService-Glide"

        /**
         * Cap on preloadTargets, shared by preload and universalPreload.
         */
        const val MAX_PRELOAD_TARGETS = 30
    }

    /**
     * 一个淡入淡出过渡器，包含glide回调
     */
    private class ImageLoadFadeListener(
        @DrawableRes private val placeholderId: Int
    ) : RequestListener<Drawable> {

        /**
         * Delegates to fadeInPlaceholder, whose return value decides whether Glide still sets the
         * drawable on the target.
         */
        override fun onResourceReady(
            drawable: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataResource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return fadeInPlaceholder(drawable, model, target, dataResource, isFirstResource)
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Logs the failure and returns false so Glide's own failure handling runs.
            KLog.e(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
            return false
        }

        /**
         * Same rules as the inline listener in universalLoadUrl, but it always calls
         * startTransition and never hides the placeholder layer.
         */
        private fun fadeInPlaceholder(
            drawable: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataResource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            KLog.v(TAG, "onResourceReady->model=$model, dataResource=${dataResource?.name}")
            // An ImageViewTarget always has a view, so it is used directly below.
            if (target is ImageViewTarget<*>
                && placeholderId != 0
                && dataResource != DataSource.MEMORY_CACHE //非内存缓存
                && drawable !is WebpDrawable
                && drawable !is GifDrawable
            ) {
                val layers = arrayOf(
                    ContextCompat.getDrawable(AppContextHolder.appContext, placeholderId),
                    drawable
                )
                val crossFade = CrossFadeDrawable(layers!!, false)
                crossFade.setFadeDuration(200)
                target.view.setImageDrawable(crossFade)
                crossFade.startTransition(1)
                // true keeps Glide from replacing the cross-fade with the plain drawable.
                return true
            }
            return false
        }
    }

    private class ImagePlaceholderFadeListener(
        @DrawableRes private val placeholderId: Int
    ) : RequestListener<Drawable> {

        /**
         * Listener attached by the URL load; its checks and steps match ImageLoadFadeListener.
         */
        override fun onResourceReady(
            drawable: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataResource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return fadeInPlaceholder(drawable, model, target, dataResource, isFirstResource)
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Logs the failure and returns false so Glide handles it as usual.
            KLog.e(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
            return false
        }

        /**
         * Cross-fades static, non-memory-cache results from the placeholder over 200 ms and
         * returns true when it did so.
         */
        private fun fadeInPlaceholder(
            drawable: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataResource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            KLog.v(TAG, "onResourceReady->model=$model, dataResource=${dataResource?.name}")
            if (target is ImageViewTarget<*>
                && placeholderId != 0
                && dataResource != DataSource.MEMORY_CACHE //非内存缓存
                && drawable !is WebpDrawable
                && drawable !is GifDrawable
            ) {
                val layers = arrayOf(
                    ContextCompat.getDrawable(AppContextHolder.appContext, placeholderId),
                    drawable
                )
                val crossFade = CrossFadeDrawable(layers!!, false)
                crossFade.setFadeDuration(200)
                target.view.setImageDrawable(crossFade)
                crossFade.startTransition(1)
                return true
            }
            return false
        }
    }

    /**
     * Fade listener attached by loadWebp. Its checks match the others, so a result decoded as
     * WebpDrawable is never wrapped in the cross-fade, while other static results are.
     */
    private class ResourceFadeListener(
        @DrawableRes private val placeholderId: Int
    ) : RequestListener<Drawable> {

        override fun onResourceReady(
            drawable: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataResource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return fadeInPlaceholder(drawable, model, target, dataResource, isFirstResource)
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Logs the failure and returns false so Glide handles it as usual.
            KLog.e(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
            return false
        }

        /**
         * Same cross-fade steps as the other two listeners: placeholder as layer 0, result as
         * layer 1, 200 ms.
         */
        private fun fadeInPlaceholder(
            drawable: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataResource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            KLog.v(TAG, "onResourceReady->model=$model, dataResource=${dataResource?.name}")
            if (target is ImageViewTarget<*>
                && placeholderId != 0
                && dataResource != DataSource.MEMORY_CACHE //非内存缓存
                && drawable !is WebpDrawable
                && drawable !is GifDrawable
            ) {
                val layers = arrayOf(
                    ContextCompat.getDrawable(AppContextHolder.appContext, placeholderId),
                    drawable
                )
                val crossFade = CrossFadeDrawable(layers!!, false)
                crossFade.setFadeDuration(200)
                target.view.setImageDrawable(crossFade)
                crossFade.startTransition(1)
                return true
            }
            return false
        }
    }
}
