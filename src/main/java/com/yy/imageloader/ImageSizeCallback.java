/*
 * Defers a plain image load until the view's size is known. onSizeReady logs the size, turns it
 * into resize options and passes them, with the stored uri, autoplay flag and decode options, to
 * FrescoLoader.setImageWithOptions.
 */
package com.yy.imageloader;

import android.net.Uri;

import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yy.mobile.util.log.MLog;

class ImageSizeCallback implements SizeReadyCallback {
    DraweeView view;
    Uri uri;
    boolean cacheEnabled;
    FrescoLoader loader;
    boolean autoPlay;
    ImageDecodeOptions decodeOptions;

    @Override
    public void onSizeReady(int loadedWidth, int loadedHeight) {
        MLog.debug("FrescoLoader", "loadImage onSizeReady w:%d h:%d", loadedWidth, loadedHeight);
        ResizeOptions options = ResizeOptions.forDimensions(loadedWidth, loadedHeight);
        loader.setImageWithOptions(view, uri, options, cacheEnabled, autoPlay, decodeOptions);
    }
}
