/*
 * Loads images into ImageViews with Glide, skipping the load when the view has no context or
 * belongs to an Activity that is already destroyed. loadImageWithPlaceholder is also a
 * data-binding adapter, so layouts can set the imageUrl and placeHolder attributes on an
 * ImageView.
 */
package com.bi.minivideo.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;

/**
 * 图片加载工具类
 */
public class ImageLoadUtils {

    /**
     * 加载图片，并设置占位图
     *
     * @param imageUrl          图片地址url
     * @param placeholderResId 占位图资源id
     */
    @BindingAdapter({"imageUrl", "placeHolder"})
    public static void loadImageWithPlaceholder(ImageView imageView, String imageUrl, int placeholderResId) {
        WeakReference<ImageView> mReference = new WeakReference<>(imageView);
        ImageView view = mReference.get();
        // The destroyed check matters because Glide.with throws for a destroyed Activity; in that
        // case the load is skipped and the view keeps whatever image it already shows.
        if (view != null && view.getContext() != null && !isActivityDestroyed(view)) {
            RequestOptions mOption = new RequestOptions()
                    .placeholder(placeholderResId);
            Glide.with(view.getContext())
                    .load(imageUrl)
                    .apply(mOption)
                    .into(view);
        }
    }

    /**
     * 加载资源图片
     * @param imageView     ImageView
     * @param resourceId    图片资源id
     */
    public static void loadImageResource(ImageView imageView, int resourceId){
        WeakReference<ImageView> mReference = new WeakReference<>(imageView);
        ImageView view = mReference.get();
        // Same guard as above, but the image comes from a bundled resource id and no placeholder
        // is set.
        if (view != null && view.getContext() != null && !isActivityDestroyed(view)) {
            Glide.with(view.getContext())
                    .load(resourceId)
                    .into(view);
        }
    }


    /**
     * 判断Activity是否Destroy
     */
    public static boolean isActivityDestroyed(View view) {
        if (view != null
                && view.getContext() != null) {
            // Only a context that is itself an Activity is checked; a wrapped context, or an API
            // level below 17 where isDestroyed does not exist, counts as not destroyed.
            if (view.getContext() instanceof Activity
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Activity activity = (Activity) view.getContext();
                return activity.isDestroyed();
            }
        }
        return false;
    }
}
