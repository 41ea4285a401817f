package com.duowan.basesdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images into views with Glide.
 */
public final class ImageLoader2 {
    private ImageLoader2() {
    }

    /** Loads a URL or file path; placeholderId 0 means no placeholder. */
    public static void load(String url, ImageView view, int placeholderId, RequestListener<Drawable> listener) {
        RequestOptions options = new RequestOptions();
        if (placeholderId != 0) {
            options = options.placeholder(placeholderId);
        }
        Glide.with(view).load(url).apply(options).listener(listener).into(view);
    }

    public static void load(String url, ImageView view) {
        load(url, view, 0, null);
    }

    public static void loadImage(String url, ImageView view, int placeholderId) {
        load(url, view, placeholderId, null);
    }

    /** Loads a URL or file path; withAnimate false shows it without the fade. */
    public static void loadImage(String url, ImageView view, int placeholderId, boolean withAnimate) {
        RequestOptions options = placeholderId != 0 ? new RequestOptions().placeholder(placeholderId) : new RequestOptions();
        Glide.with(view).load(url).apply(withAnimate ? options : options.dontAnimate()).into(view);
    }

    /** Loads a URL into a view of the fragment's screen. */
    public static void loadImage(android.support.v4.app.Fragment fragment, String url, ImageView view) {
        load(url, view);
    }

    /** Loads a URL into a view of the activity. */
    public static void loadImage(android.app.Activity activity, String url, ImageView view) {
        load(url, view);
    }

    /** Fetches a URL into the image cache, so that a later load shows it at once. */
    public static void preloadImage(Context context, String url) {
        Glide.with(context).load(url).preload();
    }

    /** Fetches a URL into the image cache and tells the listener when it is there, or failed. */
    @SuppressWarnings("unchecked")
    public static void preload(Context context, String url, RequestListener listener) {
        Glide.with(context).load(url).listener(listener).preload();
    }

    /** Loads an (animated) WebP URL into a view. */
    public static void loadWebp(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    public static void load(int resId, ImageView view) {
        Glide.with(view).load(resId).into(view);
    }

    /**
     * Loads a URL at the given width (0: its own size) and hands the result only to the listener,
     * which shows it; onlyFromCache fails at once when the image is not cached yet.
     */
    public static void load(Context context, String url, int width, boolean withAnimate, boolean centerCrop,
                            boolean onlyFromCache, BitmapTransformation transformation, DecodeFormat format,
                            RequestListener<Drawable> listener) {
        RequestOptions options = new RequestOptions().onlyRetrieveFromCache(onlyFromCache);
        if (!withAnimate) {
            options = options.dontAnimate();
        }
        if (centerCrop) {
            options = options.centerCrop();
        }
        if (transformation != null) {
            options = options.transform(transformation);
        }
        if (format != null) {
            options = options.format(format);
        }
        int size = width > 0 ? width : Target.SIZE_ORIGINAL;
        Glide.with(context).load(url).apply(options).listener(listener).into(new SimpleTarget<Drawable>(size, size) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            }
        });
    }

    /** Loads a bitmap at the given size; it reaches the caller through the listener. */
    public static Target<Bitmap> loadBitmap(Context context, String url, int width, int height,
                                            RequestListener<Bitmap> listener) {
        return Glide.with(context).asBitmap().load(url).apply(new RequestOptions().fitCenter())
                .listener(listener).submit(width, height);
    }

    /** As loadBitmap, but past the memory cache; only the sized result is kept on disk. */
    public static Target<Bitmap> fetchBitmap(Context context, String url, int width, int height,
                                             RequestListener<Bitmap> listener) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true).fitCenter();
        return Glide.with(context).asBitmap().load(url).apply(options).listener(listener).submit(width, height);
    }

    private static String process(String url, String op) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/" + op;
    }

    /** The image at the given OSS quality, e.g. "Q_30". */
    public static String getQualityUrl(String url, String quality) {
        return process(url, "quality," + quality);
    }

    /** The image scaled to the given share of its size, at the given quality (percent). */
    public static String getScaledUrl(String url, int quality, float scale) {
        return process(url, "resize,p_" + Math.round(scale * 100) + "/quality,Q_" + quality);
    }

    /** The image filled into width x height pixels, at the given quality (percent). */
    public static String getResizedUrl(String url, int quality, int width, int height) {
        return process(url, "resize,m_fill,w_" + width + ",h_" + height + "/quality,Q_" + quality);
    }
}
