/*
 * Static helpers for loading images. Most methods look up IImageService through ServiceAxis on
 * every call and do nothing, or return null, when no service is registered. fetchBitmap and
 * preloadBitmap bypass the service and build Glide bitmap requests directly; they read
 * GlideConfiguration.LowStorage.lowStorage to turn off disk caching when storage is low. A preload
 * requested off the main thread is posted back to the main thread before it reaches the service.
 */
package com.bi.basesdk.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bi.baseapi.service.image.IImageService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.klog.api.KLog;
import tv.athena.util.AppContextHolder;

/**
 * @description, 图片加载新iface
 */
public class ImageLoader2 {

    public static void loadResource(int resId, ImageView imageView) {
        IImageService imageService = ServiceAxis.AxisServices.getService(IImageService.class);
        if (imageService != null) {
            // Passes 0 in the slot where loadUrlForTarget passes a placeholder id.
            imageService.universalLoadUrl(resId, imageView, 0, -1);
        }
    }

    public static void loadUrl(String url, ImageView imageView) {
        IImageService imageService = ServiceAxis.AxisServices.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalLoadUrl(url, imageView, 0, -1);
        }
    }

    public static void loadUrlWithPlaceholder(String url, ImageView imageView, @DrawableRes int placeholderId) {
        IImageService imageService = ServiceAxis.AxisServices.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalLoadUrl(url, imageView, placeholderId, false, false, -1);
        }
    }

    public static void loadUrlWithDefaults(String url, ImageView imageView) {
        IImageService imageService = ServiceAxis.AxisServices.getService(IImageService.class);
        if (imageService != null) {
            // Makes the same call as loadUrl.
            imageService.universalLoadUrl(url, imageView, 0, -1);
        }
    }

    public static Target loadUrlForTarget(String url, ImageView imageView, @DrawableRes int placeholderId) {
        IImageService imageService = ServiceAxis.AxisServices.getService(IImageService.class);
        if (imageService != null) {
            // Returns null when no IImageService is registered, so callers must check for null
            // before using the Target.
            return imageService.universalLoadUrl(url, imageView, placeholderId, -1);
        }
        return null;
    }

    public static void preloadUrl(String url) {
        preloadUrlWithStrategy(url, DiskCacheStrategy.DATA);
    }

    public static void preloadUrlWithStrategy(String url, DiskCacheStrategy strategy) {
        IImageService imageService = ServiceAxis.AxisServices.getService(IImageService.class);
        if (imageService != null) {
            if (YYTaskExecutor.isMainThread()) {
                // Uses the application context and a fixed value of 5; the strategy argument is
                // not handed to the service on this path.
                imageService.universalPreload(AppContextHolder.getAppContext(), url, 5);
            } else {
                // The posted task re-enters this method on the main thread, looks up the service
                // again and takes the first branch.
                YYTaskExecutor.postToMainThread(() -> preloadUrlOnMainThread(url, strategy));
                KLog.warn("Image", "Preload in Main Thread");
            }
        }
    }

    private static void preloadUrlOnMainThread(String url, DiskCacheStrategy strategy) {
        preloadUrlWithStrategy(url, strategy);
    }

    public static void preloadWithListener(Context context, String url, RequestListener<Drawable> listener) {
        IImageService imageService = ServiceAxis.AxisServices.getService(IImageService.class);
        if (imageService != null) {
            // Unlike preloadUrl, this uses the caller's context and LOW priority, reports through
            // the listener, and does no main-thread handoff.
            imageService.universalPreload(context, url, listener, Priority.LOW, 5);
        }
    }

    @SuppressLint("CheckResult")
    public static Target fetchBitmap(
            Context context, String url, int width, int height, RequestListener<Bitmap> requestListener) {
        // RESOURCE stores the fitCenter-transformed bitmap on disk rather than the source data.
        // Because the memory cache is skipped, each call decodes again from disk or network.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true).fitCenter();

        if (GlideConfiguration.LowStorage.lowStorage) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE); // 空间不足, 不加载缓存
        }
        // submit(width, height) starts the load and returns a FutureTarget whose get() blocks, so
        // callers should wait on it off the main thread.
        return Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .listener(requestListener)
                .submit(width, height);
    }

    @SuppressLint("CheckResult")
    public static void preloadBitmap(Context context, String url, RequestListener<Bitmap> requestListener) {
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true).fitCenter();

        if (GlideConfiguration.LowStorage.lowStorage) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE); // 空间不足, 不加载缓存
        }

        // submit() with no size loads at the image's original size. The returned future is
        // dropped, so requestListener is the only way to receive the bitmap or the failure.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .listener(requestListener)
                .submit();
    }
}
