/*
 * Creates a Glide-backed image loader bound to a fragment, an activity or a plain context,
 * building a new loader on each call with nothing cached.
 */
package com.ai.fly.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public final class ImageLoaderFactory {
    public static ImageLoader<ImageView> create(Fragment fragment) {
        return new GlideImageLoader(fragment);
    }

    public static ImageLoader<ImageView> create(Activity activity) {
        return new GlideImageLoader(activity);
    }

    public static ImageLoader<ImageView> create(Context context) {
        return new GlideImageLoader(context);
    }
}
