package com.duowan.basesdk.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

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
}
