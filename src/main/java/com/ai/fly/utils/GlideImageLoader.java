/*
 * Implements ImageLoader on top of Glide. Each interface method casts its Object target to
 * ImageView and hands it to a typed helper. Every helper builds its request from the single
 * RequestManager chosen when the loader is constructed. Plain and custom loads apply their
 * transformation through optionalTransform, for ordinary images and animated WebP alike. Circle
 * and rounded loads go through RequestOptions. Loads without an explicit placeholder use
 * default_cover_bg.
 */
package com.ai.fly.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.utils.imageloader.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dralavo.commonutil.util.DisplayUtil;

/**
 * Package-private, so code outside this package gets instances through ImageLoaderFactory.
 */
class GlideImageLoader implements ImageLoader {
    /**
     * Bound to the lifecycle owner passed to the constructor; Glide pauses and clears its requests
     * along with that owner.
     */
    private RequestManager requestManager;

    /**
     * The cast throws ClassCastException if the target isn't an ImageView; the same holds for each
     * override below.
     */
    @Override
    public void load(Object imageView, String data) {
        loadDefault((ImageView) imageView, data);
    }

    @Override
    public void load(Object imageView, String data, int placeholderId) {
        loadPlaceholder((ImageView) imageView, data, placeholderId);
    }

    @Override
    public void load(Object imageview, String data, int placeholderId, BitmapTransformation transformation) {
        loadTransformed((ImageView) imageview, data, placeholderId, transformation);
    }

    @Override
    public void loadCircle(Object imageView, String data) {
        loadCircleDefault((ImageView) imageView, data);
    }

    @Override
    public void loadCircle(Object imageView, String data, int placeholderId) {
        loadCircleWithPlaceholder((ImageView) imageView, data, placeholderId);
    }

    @Override
    public void loadRounded(Object imageView, String data, float radius) {
        loadRoundedDefault((ImageView) imageView, data, radius);
    }

    @Override
    public void loadRounded(Object imageView, String data, int placeholderId, float radius) {
        loadRoundedWithPlaceholder((ImageView) imageView, data, placeholderId, radius);
    }

    public GlideImageLoader(Object imageViewContext) {
        requestManager = buildRequestManager(imageViewContext);
    }

    private RequestManager buildRequestManager(Object imageViewContext) {
        // Checks run from most to least specific: FragmentActivity before Activity, and both
        // before Context, because each of them is also a Context. Reordering would pick a broader
        // Glide.with overload.
        if (imageViewContext instanceof Fragment) {
            // A fragment is resolved to its host activity, so its loads follow the activity's
            // lifecycle rather than the fragment's. requireActivity throws if the fragment is not
            // attached.
            return Glide.with(((Fragment) imageViewContext).requireActivity());
        } else if (imageViewContext instanceof FragmentActivity) {
            return Glide.with((FragmentActivity) imageViewContext);
        } else if (imageViewContext instanceof Activity) {
            return Glide.with((Activity) imageViewContext);
        } else if (imageViewContext instanceof Context) {
            return Glide.with((Context) imageViewContext);
        } else if (imageViewContext instanceof View) {
            return Glide.with((View) imageViewContext);
        }

        // Any other type, including null, is rejected.
        throw new IllegalArgumentException();
    }

    // 占位
    public void loadPlaceholder(ImageView imageView, String url, int placeholderId) {
        CenterCrop centerCrop = new CenterCrop();
        // The WebP-typed optionalTransform wraps the same CenterCrop, so animated WebP frames are
        // cropped the same way static bitmaps are.
        RequestBuilder<Drawable> requestBuilder = requestManager
                .load(url)
                .optionalTransform(centerCrop)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop))
                .placeholder(placeholderId);
        requestBuilder.into(imageView);
    }

    // 默认的图片加载
    public void loadDefault(ImageView imageView, String url) {
        CenterCrop centerCrop = new CenterCrop();
        // Same crop setup as loadPlaceholder, only with the fixed default placeholder.
        RequestBuilder<Drawable> requestBuilder = requestManager
                .load(url)
                .optionalTransform(centerCrop)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop))
                .placeholder(R.drawable.default_cover_bg);
        requestBuilder.into(imageView);
    }

    // 自定义变换
    public void loadTransformed(ImageView imageview, String data, int placeholderId, BitmapTransformation transformation) {
        // The caller's transformation is used for bitmaps and, wrapped, for animated WebP frames.
        RequestBuilder<Drawable> requestBuilder = requestManager
                .load(data)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .placeholder(placeholderId);
        requestBuilder.into(imageview);
    }

    // 圆角图片
    public void loadRoundedWithPlaceholder(ImageView imageView, String url, int placeholderId, float radius) {

        RequestOptions requestOptions = new RequestOptions();

        // if radius >= 0, add CenterCrop for image scale,
        // if radius < 0, don't add image scale
        int radiusPx = DisplayUtil.dpToPx(Math.abs(radius));
        // Examples: radius 8 gives CenterCrop and then RoundedCorners(dpToPx(8)); radius -8 gives
        // only RoundedCorners; radius 0 gives CenterCrop alone. A negative radius whose pixel size
        // comes out as 0 adds no transformation at all.
        if (radius >= 0) {
            requestOptions = radiusPx > 0
                    ? requestOptions.transform(new CenterCrop(), new RoundedCorners(radiusPx))
                    : requestOptions.transform(new CenterCrop());
        } else if (radiusPx > 0) {
            requestOptions = requestOptions.transform(new RoundedCorners(radiusPx));
        }

        RequestBuilder<Drawable> requestDrawableRequestBuilder = requestManager
                .load(url)
                .placeholder(placeholderId);
        // apply merges the transformation options into the request, and the placeholder set above
        // is kept.
        requestDrawableRequestBuilder.apply(requestOptions).into(imageView);
    }

    // rounded
    public void loadRoundedDefault(ImageView imageView, String data, float radius) {
        // Same rounding rules, with default_cover_bg as the placeholder.
        loadRoundedWithPlaceholder(imageView, data, R.drawable.default_cover_bg, radius);
    }

    public void loadCircleWithPlaceholder(ImageView imageView, String url, int placeholderId) {
        RequestBuilder<Drawable> drawableRequestBuilder = requestManager.load(url).placeholder(placeholderId);

        // bitmapTransform makes CircleCrop the only transformation, so no separate CenterCrop is
        // added here.
        drawableRequestBuilder.apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    public void loadCircleDefault(ImageView imageView, String data) {
        RequestBuilder<Drawable> requestDrawableRequestBuilder = requestManager
                .load(data)
                .placeholder(R.drawable.default_cover_bg);
        requestDrawableRequestBuilder.apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

}
