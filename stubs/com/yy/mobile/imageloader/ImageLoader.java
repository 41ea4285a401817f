// Stand-in for the YY mobile framework's image loader settings (com.yy.mobile.imageloader.ImageLoader): the switch for
// its debug logging, off unless a run turns it on, and the release of the decoded images it keeps in memory; and the
// callback type of a bitmap load.
package com.yy.mobile.imageloader;

import com.facebook.drawee.backends.pipeline.Fresco;

public class ImageLoader {
    public static boolean sDebugSwitch = false;

    /** Told when a requested bitmap has loaded, or why it could not. */
    public interface BitmapLoadListener {
        void onResourceReady(android.graphics.Bitmap bitmap);

        void onLoadFailed(Exception e);
    }

    /** Shows the image at the path or URL in the view, with the placeholder until it is there. */
    public static void loadImage(android.widget.ImageView view, String path, android.graphics.drawable.Drawable placeholder) {
        com.bumptech.glide.Glide.with(view).load(path)
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(placeholder)).into(view);
    }

    /** Shows the image at the path or URL in the view, with the placeholder resource until it is there. */
    public static void loadImage(android.widget.ImageView view, String path, int placeholderRes) {
        com.bumptech.glide.Glide.with(view).load(path)
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(placeholderRes)).into(view);
    }

    /** Shows the image at the URL, decoded at most at the config's size; the fail resource (0: none) on error. */
    public static void loadImage(String url, android.widget.ImageView view, com.yy.mobile.image.ImageConfig config,
                                 int placeholderRes, int failRes) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(placeholderRes).override(config.getWidth(), config.getHeight());
        if (failRes != 0) {
            options = options.error(failRes);
        }
        com.bumptech.glide.Glide.with(view).load(url).apply(options).into(view);
    }

    /** Whether the address names a GIF picture. */
    public static boolean isGif(String url) {
        return url != null && url.toLowerCase(java.util.Locale.US).split("\\?")[0].endsWith(".gif");
    }

    /** Drops the images held in memory; nothing to drop before the image pipeline is set up. */
    public static void clearMemory() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
